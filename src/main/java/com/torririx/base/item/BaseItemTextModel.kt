package com.torririx.base.item

import com.adgvcxz.h_2

/**
 * Data class, so two models with the same value compare equal.
 */
data class BaseItemTextModel(val value:String): h_2
