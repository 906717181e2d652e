/*
 * Holds one comment row's data and makes it Parcelable by hand. writeToParcel and CREATOR must
 * keep one field order: eight strings and three booleans, in constructor order.
 */
package com.ixbeno.items.moments

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.adgvcxz.IModel

/**
 * The lint check for a missing CREATOR is suppressed; the companion object supplies one.
 */
@SuppressLint("ParcelCreator")
class ItemMomentsCommentModel(
    val commentId: String,
    val userId: String,
    val username: String,
    val avatar: String,
    val isAuthor: Boolean,
    val content: String,
    val toUserId: String,
    val toUserName: String,
    val time: String,
    val isHot: Boolean,
    val isPending: Boolean
) : IModel, Parcelable {
    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(commentId)
        writeString(userId)
        writeString(username)
        writeString(avatar)
        // Each boolean is written as 1 or 0; reading treats any non-zero int as true.
        writeInt(if (isAuthor) 1 else 0)
        writeString(content)
        writeString(toUserId)
        writeString(toUserName)
        writeString(time)
        writeInt(if (isHot) 1 else 0)
        writeInt(if (isPending) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ItemMomentsCommentModel> = object : Parcelable.Creator<ItemMomentsCommentModel> {
            override fun createFromParcel(source: Parcel) = with(source) {
                // Reads must follow the write order exactly, since swapping two would shift values
                // into the wrong fields without any error.
                ItemMomentsCommentModel(
                    readString(), // commentId
                    readString(), // userId
                    readString(), // username
                    readString(), // avatar
                    readInt() != 0, // isAuthor
                    readString(), // content
                    readString(), // toUserId
                    readString(), // toUserName
                    readString(), // time
                    readInt() != 0, // isHot
                    readInt() != 0 // isPending
                )
            }

            // Required by Parcelable.Creator for array unparceling; every slot starts null.
            override fun newArray(size: Int) = arrayOfNulls<ItemMomentsCommentModel>(size)
        }
    }
}
