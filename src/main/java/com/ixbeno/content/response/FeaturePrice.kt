/*
 * Holds a feature's id, name, duration, price and discount as strings, made Parcelable by hand;
 * the write and read sides match by field order, so they must change together.
 */
package com.ixbeno.content.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.ixbeno.content.BaseContent

@SuppressLint("ParcelCreator")
data class FeaturePrice(
    var feature_id: String,
    var name: String,
    var effective_duration: String,
    var price: String,
    var discount: String
) : BaseContent(), Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FeaturePrice> {
            override fun createFromParcel(parcel: Parcel): FeaturePrice {
                // Reads the strings back in the order writeToParcel wrote them; each !! throws if
                // a null string was read.
                return FeaturePrice(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<FeaturePrice?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(feature_id)
        parcel.writeString(name)
        parcel.writeString(effective_duration)
        parcel.writeString(price)
        parcel.writeString(discount)
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

}
