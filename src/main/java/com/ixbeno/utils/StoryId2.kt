package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Not a data class, so equal ids still give unequal instances.
 */
class StoryId2(val id: String) : i_2, f_2
