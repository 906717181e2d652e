package com.ixbeno.items.moments

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.ixbeno.items.profile.ItemProfileAvatarView
import com.ixbeno.ui.common.UserProfileActivity
import com.ixbeno.ui.common.VideoPlayActivity
import com.ixbeno.ui.story.PlayStoryActivity
import com.ixbeno.ui.story.StoryListActivity
import com.ixbeno.utils.extensions.Scale
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.content.response.Story
import com.ixbeno.ui.base.RequestListViewModel
import com.ixbeno.utils.ClickMomentComment
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.formatDistance
import com.ixbeno.utils.extensions.showImageGallery
import com.ixbeno.utils.pay.PayRoute

/*
 * The forms the moment, story and card rows call, each on the declaration that holds it.
 */

fun GlideBuilder.placeholder(@DrawableRes res: Int) = setPlaceholderRes(res)

/** A square resize, px wide and high. */
fun GlideBuilder.size(px: Int) = setResize(px, px)

fun GlideBuilder.circleCrop() = enableCircleCrop()

fun GlideBuilder.scale(scale: Scale?) = setScale(scale)

/** Starts the load: into(). */
fun GlideBuilder.start() = into()

/** A raw distance in the display form of formatDistance. */
val String.distance: String
    get() = formatDistance()

typealias ClickItemMomentsModelComment = ClickMomentComment

val StoryListActivity.Companion.launcher: StoryListActivity.Companion
    get() = this

val PlayStoryActivity.Launcher.starter: PlayStoryActivity.Launcher
    get() = this

typealias ItemMomentsStoryViewModel = MomentsStoryViewModel

/** The story group's list, read as a property. */
val MomentsStoryViewModel.dataSource: RequestListViewModel<LastMarkSource<Story>, Story>
    get() = getDataSource()


fun ItemProfileAvatarView.Companion.startMediaPlay(context: Context, userId: String, video: String, route: PayRoute, coinRoute: PayRoute) =
    requestSecret(context, userId, video, route, coinRoute)

fun showImageGallery(context: Context, images: List<String>, views: List<ImageView>, position: Int) =
    context.showImageGallery(images, views, position)
