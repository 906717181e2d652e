/*
 * Holds one story's data and makes it Parcelable: poster id and name, story ids and URLs, like
 * state, avatar, text, time and image size. Only isLike can change after construction. equals and
 * hashCode cover all twelve fields, isLike included, so toggling a like changes both; a model must
 * not be mutated while it is a key in a hash set or map. The extension properties at the end give
 * property-style reads over the private fields.
 */
package com.ixbeno.items.story

import android.os.Parcel
import android.os.Parcelable
import com.adgvcxz.IModel

class ItemStoryModel(private val userId: String,
                     private val username: String,
                     private val storyId: String,
                     private val imageUrl: String,
                     private val storyUrl: String,
                     var isLike: Boolean,//是否已点赞
                     private val avatar: String,//头像
                     private val storyWord: String,//文字故事
                     private val time: String,
                     val width: Int,
                     val height: Int,
                     val text: String) : IModel, Parcelable {

    fun getAvatar(): String = avatar

    fun getImageUrl(): String = imageUrl

    fun getStoryId(): String = storyId

    fun getStoryUrl(): String = storyUrl

    fun getTime(): String = time

    fun getUserId(): String = userId

    fun getUsername(): String = username

    /**
     * Writes the fields in constructor order, and createFromParcel reads them back in exactly this
     * order. Adding, removing or reordering a field has to change both, or values land in the
     * wrong parameters.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(userId)
        out.writeString(username)
        out.writeString(storyId)
        out.writeString(imageUrl)
        out.writeString(storyUrl)
        // Booleans are stored as an int: 1 for liked, 0 otherwise.
        out.writeInt(if (isLike) 1 else 0)
        out.writeString(avatar)
        out.writeString(storyWord)
        out.writeString(time)
        out.writeInt(width)
        out.writeInt(height)
        out.writeString(text)
    }

    /**
     * Returns 0 because only strings and ints are written, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares every field. So the same story liked and unliked counts as two unequal models.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemStoryModel) return false

        if (userId != other.userId) return false
        if (username != other.username) return false
        if (storyId != other.storyId) return false
        if (imageUrl != other.imageUrl) return false
        if (storyUrl != other.storyUrl) return false
        if (isLike != other.isLike) return false
        if (avatar != other.avatar) return false
        if (storyWord != other.storyWord) return false
        if (time != other.time) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (text != other.text) return false

        return true
    }

    /**
     * Folds the fields in the same order equals checks them, multiplying by 31 at each step. Equal
     * models therefore always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + username.hashCode()
        result = 31 * result + storyId.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + storyUrl.hashCode()
        // Maps true to 1 and false to 0, the same encoding used when parceling.
        result = 31 * result + (if (isLike) 1 else 0)
        result = 31 * result + avatar.hashCode()
        result = 31 * result + storyWord.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + width.hashCode()
        result = 31 * result + height.hashCode()
        result = 31 * result + text.hashCode()
        return result
    }

    override fun toString(): String {
        return "ItemStoryModel(userId=$userId, username=$username, storyId=$storyId, imageUrl=$imageUrl, storyUrl=$storyUrl, isLike=$isLike, avatar=$avatar, storyWord=$storyWord, time=$time, width=$width, height=$height, text=$text)"
    }


    /**
     * The companion is named CREATOR, the static field Android looks up to rebuild a Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<ItemStoryModel> {
        /**
         * Each readString()!! throws NullPointerException if the parcel holds null at that
         * position. readInt() != 0 turns the stored 1 or 0 back into isLike.
         */
        override fun createFromParcel(parcel: Parcel): ItemStoryModel {
            return ItemStoryModel(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!)
        }

        /**
         * Returns slots filled with null for the caller to populate.
         */
        override fun newArray(size: Int): Array<ItemStoryModel?> {
            return arrayOfNulls(size)
        }
    }
}

/* The reads the story rows and screens use, on the getters above. */
val ItemStoryModel.userId: String get() = getUserId()
val ItemStoryModel.username: String get() = getUsername()
val ItemStoryModel.storyId: String get() = getStoryId()
val ItemStoryModel.imageUrl: String get() = getImageUrl()
val ItemStoryModel.storyUrl: String get() = getStoryUrl()
val ItemStoryModel.avatar: String get() = getAvatar()
/**
 * storyWord has no getter or extension. Outside the class it only shows up through toString,
 * equality and parceling.
 */
val ItemStoryModel.time: String get() = getTime()
