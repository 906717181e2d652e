/*
 * A selectable companion price option that Android can pass through a Parcel. writeToParcel and
 * createFromParcel share one field order (type, price_id, duration, cost, checked), so changing
 * only one of them mixes the fields up. checked is a transient JVM field but still goes into the
 * parcel.
 */
package com.ixbeno.content.response

import android.os.Parcel
import android.os.Parcelable

import com.ixbeno.content.BaseContent

/**
 * 专属陪伴价格
 * @property cost 价格成本
 */
data class CompanionPrice(
    val type: String,
    val price_id: String,
    val duration: String,
    val cost: String,
    @Transient var checked: Boolean = false
) : BaseContent(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(price_id)
        parcel.writeString(duration)
        parcel.writeString(cost)
        // Written as 1 or 0 and read back as != 0, so any non-zero value restores true.
        parcel.writeInt(if (checked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CompanionPrice> {
        override fun createFromParcel(parcel: Parcel): CompanionPrice {
            return CompanionPrice(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CompanionPrice?> {
            return arrayOfNulls(size)
        }
    }


}
