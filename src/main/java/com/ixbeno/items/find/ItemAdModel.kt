/*
 * Holds one ad row's state: url, image and display height in pixels.
 */
package com.ixbeno.items.find

import com.adgvcxz.IModel

data class ItemAdModel(val url: String, val image: String, val height: Int) : IModel
