/*
 * Turns one CommentsPushInfo into the news row model for a recycler list. All choices are made
 * once in the constructor, by comparing the string flags with "1" (or "2" for msg_type). The
 * resulting ItemMomentsNewsModel is kept in a private field and returned as the initial model.
 */
package com.ixbeno.items.moments

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.string
import com.sudy.dating.R
import com.ixbeno.content.response.CommentsPushInfo

class ItemMomentsNewsRecyclerModel(model: CommentsPushInfo) : RecyclerItemViewModel<ItemMomentsNewsModel>() {
    /**
     * Anonymous users get their anonymous avatar and name. The content is resolved in this order:
     * msg_type "2" shows the liked-moment string, then a deleted comment shows the deleted notice,
     * and otherwise the comment text is used.
     */
    private val newsModel = ItemMomentsNewsModel(
            model.target_user_id,
            model.target_user_is_anonymous == "1",
            if (model.target_user_is_anonymous == "1") model.target_user_anonymous_avatar else model.target_user_avatar,
            if (model.target_user_is_anonymous == "1") model.target_user_anonymous_name else model.target_user_name,
            model.target_moment_id,
            if (model.msg_type == "2") R.string.i_like_your_moment.string else if (model.target_comment_is_deleted == "1") R.string.comment_deleted.string else model.target_comment_content,
            model.target_comment_is_deleted == "1",
            model.target_moment_image,
            model.target_moment_is_video == "1"

    )

    /**
     * Returns the same instance on every read, so the model is built only once per row.
     */
    override val initModel: ItemMomentsNewsModel get() {
        return newsModel
    }
}
