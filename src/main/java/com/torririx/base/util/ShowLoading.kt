package com.torririx.base.util

import com.adgvcxz.i_2

/**
 * Data class, so equality compares only the loading flag.
 */
data class ShowLoading(val loading: Boolean) : i_2
