/*
 * Model of an icon-and-text profile row: res holds a resource id, and content is mutable text.
 */
package com.ixbeno.items.profile

import com.adgvcxz.IModel

data class ProfileInfoModel(val res: Int, var content: String) : IModel {
    override fun toString(): String = "ItemProfileInfoModel(res=$res, content=$content)"
}
