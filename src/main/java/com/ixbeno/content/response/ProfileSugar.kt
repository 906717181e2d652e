/*
 * Carries a sugar id and a sugar count as strings, and implements Parcelable so they can be
 * written to and rebuilt from an Android Parcel.
 */
package com.ixbeno.content.response

import android.os.Parcel
import android.os.Parcelable

import com.ixbeno.content.BaseContent

/**
 *  返回当前用户允许接收的实时Sugar种类和价格
 */
data class ProfileSugar(
    val sugar_id: String,
    val sugar_num: String

) : BaseContent(), Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The write order must match the read order in createFromParcel: id first, then count.
        out.writeString(sugar_id)
        out.writeString(sugar_num)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProfileSugar> {
        override fun createFromParcel(parcel: Parcel): ProfileSugar {
            // Each read is asserted non-null with !!.
            return ProfileSugar(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ProfileSugar?> {
            return arrayOfNulls(size)
        }
    }
}
