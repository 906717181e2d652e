/*
 * Default item view for the add-story entry, bound to item_moments_default_story.
 */
package com.ixbeno.items.moments

import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.sudy.dating.R

class AddStoryViewProvider : IDefaultView<AddStoryViewModel> {
    override val layoutId = R.layout.item_moments_default_story
}
