/*
 * A contact method, a fixed type plus editable content, that Android can pass through a Parcel.
 * writeToParcel and createFromParcel handle the two strings in the same order, type first.
 */
package com.ixbeno.content.response

import android.os.Parcel
import android.os.Parcelable

import com.ixbeno.content.BaseContent

/**
 * 联系方式
 */
data class ContactInfo(val contact_info_type: String, var contact_info_content: String) :
    BaseContent(), Parcelable {

    /**
     * This order must match createFromParcel, or type and content swap on reading.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contact_info_type)
        parcel.writeString(contact_info_content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContactInfo> {
        override fun createFromParcel(parcel: Parcel): ContactInfo {
            return ContactInfo(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ContactInfo?> {
            return arrayOfNulls(size)
        }
    }
}
