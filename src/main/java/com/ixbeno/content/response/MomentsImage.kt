/*
 * Describes one image or video attached to a moment, with is_video kept as a string, and makes it
 * Parcelable by writing its four strings in field order and reading them back in that same order.
 */
package com.ixbeno.content.response

import android.os.Parcel
import android.os.Parcelable

import com.ixbeno.content.BaseContent

data class MomentsImage(

	val moment_id: String,
	val image_url: String,
	val image_id: String,
	val is_video: String

) : BaseContent(), Parcelable {

	/**
	 * The write order must match the read order in createFromParcel, or fields are swapped without
	 * error.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(moment_id)
		parcel.writeString(image_url)
		parcel.writeString(image_id)
		parcel.writeString(is_video)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<MomentsImage> {
		/**
		 * Each readString is forced non-null, so a null string in the parcel throws here.
		 */
		override fun createFromParcel(parcel: Parcel): MomentsImage {
			return MomentsImage(
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!
			)
		}

		override fun newArray(size: Int): Array<MomentsImage?> {
			return arrayOfNulls(size)
		}
	}
}
