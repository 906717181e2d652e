/*
 * Describes a service by type, id, duration and cost, all held as strings, and implements
 * Parcelable by hand so a Service can be written to and rebuilt from a Parcel.
 */
package com.ixbeno.content.response

import android.os.Parcel
import android.os.Parcelable

import com.ixbeno.content.BaseContent

data class Service(
    val type: String,
    val service_id:String,
    val duration:String,
    val cost:String
):BaseContent(),Parcelable{
    override fun describeContents(): Int{
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int){
        parcel.writeString(type)
        parcel.writeString(service_id)
        parcel.writeString(duration)
        parcel.writeString(cost)
    }

    companion object CREATOR: Parcelable.Creator<Service>{
        override fun createFromParcel(parcel: Parcel): Service{
            // Reads the four strings in the same order writeToParcel wrote them; a null read
            // throws here.
            return Service(parcel.readString()!!,parcel.readString()!!,parcel.readString()!!,parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Service?>{
            return arrayOfNulls(size)
        }
    }

}
