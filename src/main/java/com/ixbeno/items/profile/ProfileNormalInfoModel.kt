package com.ixbeno.items.profile

import com.adgvcxz.DiffableItem

/**
 * Single text row. Data-class equality compares content only.
 */
data class ProfileNormalInfoModel(val content: String) : DiffableItem {
    override fun toString(): String = "ItemProfileNormalInfoModel(content=$content)"
}
