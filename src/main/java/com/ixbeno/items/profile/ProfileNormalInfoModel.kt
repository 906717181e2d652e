/*
 * Immutable model holding one content string for a plain info row.
 */
package com.ixbeno.items.profile

import com.adgvcxz.IModel

data class ProfileNormalInfoModel(val content: String) : IModel {
    override fun toString(): String = "ItemProfileNormalInfoModel(content=$content)"
}
