package com.ixbeno.items.moments

import com.adgvcxz.recyclerviewmodel.ItemDelegate
import com.sudy.dating.R

/**
 * Layout for the add-story tile shown for stories with empty ids.
 */
class AddStoryViewProvider : ItemDelegate<AddStoryViewModel> {
    override val layoutId = R.layout.item_moments_default_story
}
