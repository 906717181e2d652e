package com.torririx.picker

import com.adgvcxz.i_2

/**
 * Carries the album list; data-class equality compares the list contents element by element.
 */
data class SetAlbums(val albums: List<Album>) : i_2
