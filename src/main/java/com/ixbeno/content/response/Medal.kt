/*
 * Holds one medal's type, summary and image URL, and implements Parcelable by hand. writeToParcel
 * and createFromParcel must keep the same field order, because a parcel is read back in the order
 * it was written.
 */
package com.ixbeno.content.response

import android.os.Parcel
import android.os.Parcelable

import com.ixbeno.content.BaseContent

data class Medal (
    var medal_type: String,
    var medal_summary: String,
    var medal_image_url: String
        ) : BaseContent(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(medal_type)
        parcel.writeString(medal_summary)
        parcel.writeString(medal_image_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Medal> {
        /**
         * Reads the three strings in the order writeToParcel wrote them. Changing either side
         * alone would put the values into the wrong fields.
         */
        override fun createFromParcel(parcel: Parcel): Medal {
            return Medal(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Medal?> {
            return arrayOfNulls(size)
        }
    }
}
