/*
 * Immutable model holding the single string that a text list item shows.
 */
package com.torririx.base.item

import com.adgvcxz.IModel

data class BaseItemTextModel(val value:String): IModel
