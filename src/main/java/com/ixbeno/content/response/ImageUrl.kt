/*
 * Carries an image's URL, id and optional type, and makes it Parcelable so it can travel inside an
 * Android Parcel.
 */
package com.ixbeno.content.response

import android.os.Parcel
import android.os.Parcelable
import com.ixbeno.content.BaseContent

data class ImageUrl(var image_url:String,
                    var image_id:String,
                    val image_type:String?):BaseContent(),Parcelable{

    override fun describeContents()=0
    /**
     * The write order here must match the read order in createFromParcel, or values land in the
     * wrong fields.
     */
    override fun writeToParcel(out:Parcel,flags:Int){
        out.writeString(image_url)
        out.writeString(image_id)
        out.writeString(image_type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageUrl> = object : Parcelable.Creator<ImageUrl> {
            override fun createFromParcel(source: Parcel): ImageUrl {
                // The first two reads are asserted non-null, while image_type may come back null.
                return ImageUrl(source.readString()!!, source.readString()!!, source.readString())
            }

            override fun newArray(size: Int): Array<ImageUrl?> {
                return arrayOfNulls(size)
            }

        }
    }



}
