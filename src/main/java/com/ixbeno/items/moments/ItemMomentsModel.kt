/*
 * Holds one feed item (author, text, media, counters and flags) and moves it between Android
 * components through a Parcel. writeToParcel writes every property in constructor order, and
 * CREATOR.createFromParcel reads them back in that same order. The two sequences must stay in
 * step, so adding, removing or reordering a property means changing both. The var fields hold the
 * comment list, counters, like state and unlock state, and they are written with whatever values
 * they hold at that moment.
 */
package com.ixbeno.items.moments

import android.os.Parcel
import android.os.Parcelable
import com.adgvcxz.IModel

open class ItemMomentsModel(
    val id: String,
    val userId: String,
    val avatar: String,
    val isFollowed: Boolean,
    val username: String,
    val vip: Boolean,
    val verify: Boolean,
    val baseInfo: String,
    val content: String,
    val images: List<String>,
    val distance: String,
    val time: String,
    var comments: List<ItemMomentsCommentModel>,
    var commentCount: Int,
    var isLike: Boolean,
    var likeCount: Int,
    val rightVip: Boolean,
    val showDot: Boolean,
    private val isVerified: Boolean,
    val isTop: Boolean,
    val location: String,
    val isVideo: Boolean,
    val videoUrl: String,
    var isUnlocked: Boolean,
    val isAd: Boolean,
    val adUrl: String,
    val isRecommend: Boolean,
    val hashTagId: String,
    val hashTag: String

) : IModel, Parcelable {

    /**
     * Returning 0 declares that the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(userId)
        writeString(avatar)
        // Every Boolean is written as 1 or 0, and the reader turns any nonzero int back into true.
        writeInt((if (isFollowed) 1 else 0))
        writeString(username)
        writeInt((if (vip) 1 else 0))
        writeInt((if (verify) 1 else 0))
        writeString(baseInfo)
        writeString(content)
        writeStringList(images)
        writeString(distance)
        writeString(time)
        // Comments are written as a count followed by each item, without null markers
        writeInt(comments.size)
        // Each comment serialises itself into this same parcel with the same flags.
        for (model in comments) {
            model.writeToParcel(this, flags)
        }
        // commentCount is stored apart from comments.size, so it can differ from the number of
        // comments actually carried.
        writeInt((commentCount))
        writeInt((if (isLike) 1 else 0))
        writeInt((likeCount))
        writeInt((if (rightVip) 1 else 0))
        writeInt((if (showDot) 1 else 0))
        // isVerified is private but still travels in its own slot between showDot and isTop.
        writeInt((if (isVerified) 1 else 0))
        writeInt((if (isTop) 1 else 0))
        writeString(location)
        writeInt((if (isVideo) 1 else 0))
        writeString(videoUrl)
        writeInt((if (isUnlocked) 1 else 0))
        writeInt((if (isAd) 1 else 0))
        writeString(adUrl)
        writeInt((if (isRecommend) 1 else 0))
        writeString(hashTagId)
        writeString(hashTag)

    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ItemMomentsModel> =
            object : Parcelable.Creator<ItemMomentsModel> {
                // Kotlin evaluates these arguments left to right, so each read consumes the slot
                // written at the same position. For example, a comment count of 2 makes List call
                // the comment CREATOR twice before commentCount is read.
                override fun createFromParcel(source: Parcel): ItemMomentsModel =
                    ItemMomentsModel(
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readInt() != 0,
                        source.readString()!!,
                        source.readInt() != 0,
                        source.readInt() != 0,
                        source.readString()!!,
                        source.readString()!!,
                        source.createStringArrayList()!!,
                        source.readString()!!,
                        source.readString()!!,
                        List(source.readInt()) { ItemMomentsCommentModel.CREATOR.createFromParcel(source) },
                        source.readInt(),
                        source.readInt() != 0,
                        source.readInt(),
                        source.readInt() != 0,
                        source.readInt() != 0,
                        source.readInt() != 0,
                        source.readInt() != 0,
                        source.readString()!!,
                        source.readInt() != 0,
                        source.readString()!!,
                        source.readInt() != 0,
                        source.readInt() != 0,
                        source.readString()!!,
                        source.readInt() != 0,
                        source.readString()!!,
                        source.readString()!!
                    )
                // Gives Parcelable arrays their backing storage, with every slot starting as null.
                override fun newArray(size: Int): Array<ItemMomentsModel?> = arrayOfNulls(size)
            }
    }
}
