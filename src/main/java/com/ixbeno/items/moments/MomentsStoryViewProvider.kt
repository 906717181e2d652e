/*
 * Binds the hot moments story layout with type Moments, and before the shared story view setup
 * gives the avatar background a rounded shape filled with color c1.
 */
package com.ixbeno.items.moments

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.items.story.ItemMomentsStoryView
import top.defaults.drawabletoolbox.DrawableBuilder

class MomentsStoryViewProvider : ItemMomentsStoryView() {
    override val layoutId = R.layout.item_hot_moments_story
    override val type = Type.Moments

    override fun initView(view: View, parent: ViewGroup): StoryViewHolder {
        // A new drawable is built on each initView call, so each inflated view gets its own.
        view.findViewById<ImageView>(ViewIds.avatarBg)
                .background = DrawableBuilder()
                .solidColor(ResourceUtils.getColor(R.color.c1))
                .rounded()
                .build()
        return super.initView(view, parent)
    }
}
