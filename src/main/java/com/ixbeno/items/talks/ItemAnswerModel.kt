/*
 * Holds one answer's data as a list item model and flattens it into a Parcel so it can be passed
 * between Android components. writeToParcel writes the seven strings in declaration order and then
 * the three flags as ints. The private creator reads them back in that same order, so the writer
 * and the creator must change together.
 */
package com.ixbeno.items.talks

import android.os.Parcel
import android.os.Parcelable
import com.adgvcxz.IModel

data class ItemAnswerModel (
        val answerId: String,
        val answer: String,
        val userId: String,
        val avatar: String,
        val username: String,
        val baseInfo: String,
        var likeCount: String,
        var isLike: Boolean,
        val isAnonymous: Boolean,
        val isAnonymousForType: Boolean
)
    : IModel, Parcelable {

    /**
     * The write order is the format. createFromParcel reads by position, so adding or reordering a
     * field here must be mirrored there.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(answerId)
        out.writeString(answer)
        out.writeString(userId)
        out.writeString(avatar)
        out.writeString(username)
        out.writeString(baseInfo)
        out.writeString(likeCount)
        // Each flag is stored as 1 or 0, and the reader treats any nonzero int as true.
        out.writeInt(if (isLike) 1 else 0)
        out.writeInt(if (isAnonymous) 1 else 0)
        out.writeInt(if (isAnonymousForType) 1 else 0)

    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ItemAnswerModel>
                = AnswerModelCreator()
    }

    private class AnswerModelCreator : Parcelable.Creator<ItemAnswerModel> {
        override fun createFromParcel(parcel: Parcel): ItemAnswerModel {
            // Arguments follow the write order: seven strings, then the isLike, isAnonymous and
            // isAnonymousForType ints.
            return ItemAnswerModel(parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<ItemAnswerModel?> = arrayOfNulls(size)
    }

}
