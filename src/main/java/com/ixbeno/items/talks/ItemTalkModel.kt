package com.ixbeno.items.talks

import android.os.Parcel
import android.os.Parcelable
import com.adgvcxz.IModel

data class ItemTalkModel(val talkId: String,
                         val talkQuestion: String,
                         val talkDes: String?,
                         val talkImage: MutableList<String>,
                         var answerTime: String,
                         var answerCount: String,
                         var haveAnswered: Boolean) : IModel, Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(talkId)
        out.writeString(talkQuestion)
        // writeString accepts null, so an absent description round-trips to null through
        // readString.
        out.writeString(talkDes)
        // Writes the list length and then each entry. createStringArrayList in the creator reads
        // it back.
        out.writeStringList(talkImage)
        out.writeString(answerTime)
        out.writeString(answerCount)
        out.writeInt(if (haveAnswered) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ItemTalkModel>
                = TalkModelCreator()
    }

    private class TalkModelCreator : Parcelable.Creator<ItemTalkModel> {
        override fun createFromParcel(parcel: Parcel): ItemTalkModel {
            // The third readString maps to talkDes, and the list sits fourth, matching the write
            // sequence exactly.
            return ItemTalkModel(parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.createStringArrayList(), parcel.readString(), parcel.readString(), parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<ItemTalkModel?> = arrayOfNulls(size)
    }
}
