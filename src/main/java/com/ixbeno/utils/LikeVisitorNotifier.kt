/*
 * Shows a notification bar at the top of the screen with a count of likes or recent visitors, and
 * opens the matching list when tapped. showLikeVisitorBar inflates the bar, fills in its text and
 * icon background, and adds it to the activity's root view. It slides the bar in from the top once
 * the root has a measured size. It slides the bar out and detaches it 3800 ms after it was added.
 * The object holds no fields, and each call inflates its own separate bar view.
 */
package com.ixbeno.utils

import android.app.Activity
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.andrognito.flashbar.anim.FlashAnim
import com.andrognito.flashbar.util.getRootView
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.statusBarHeight
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.content.other.LikeVisitorCount
import com.ixbeno.ui.message.like.LikeActivity
import com.ixbeno.ui.message.visitor.VisitorListActivity

import org.jetbrains.anko.internals.AnkoInternals

import top.defaults.drawabletoolbox.DrawableBuilder

object LikeVisitorNotifier {

    /**
     * data.like picks the like or the visitor variant for both the text and the tap target, and
     * data.count fills the format string.
     */
    fun showLikeVisitorBar(activity: Activity, data: LikeVisitorCount) {
        val contentView: View
        val feedsView: TextView

        val inflater = LayoutInflater.from(activity)
        contentView = inflater.inflate(R.layout.bar_user_notification, null, false)
        // Top padding of the status bar height plus 4 dp keeps the bar's content below the status
        // bar.
        contentView.setPadding(0, statusBarHeight + ResourceUtils.dpToPx(4).toInt(), 0, 0)

        var size = if (data.like) {
            String.format(
                ResourceUtils.getString(R.string.users_have_liked_you),
                data.count
            )
        } else {
            String.format(
                ResourceUtils.getString(R.string.you_visitors_recently),
                data.count
            )
        }

        // When count is 1, the plural words in the formatted text become singular, so "users"
        // becomes "user". Text without these words is left unchanged.
        if (data.count == 1) {
            size = size.replace("users", "user")
                .replace("visitors", "visitor")
        }

        feedsView = contentView.findViewById(ViewIds.barText)
        feedsView.text = size

        val imgbg: TextView = contentView.findViewById(ViewIds.barIcon)

        // The icon view gets a rounded background filled with color c101, built fresh for each
        // bar.
        val drawableBuilder = DrawableBuilder()
        drawableBuilder.rounded()
        drawableBuilder.solidColor(ResourceUtils.getColor(R.color.c101))
        imgbg.setBackground(drawableBuilder.build())

        val cardviewBg: CardView = contentView.findViewById(ViewIds.barCard)
        // A tap starts LikeActivity when data.like is true, and VisitorListActivity otherwise,
        // with no intent extras. The bar is not removed by the tap and stays until its timed exit.
        cardviewBg.setOnClickListener {
            if (data.like) {
                AnkoInternals.internalStartActivity(activity, LikeActivity::class.java, emptyArray())
            } else {
                AnkoInternals.internalStartActivity(activity, VisitorListActivity::class.java, emptyArray())
            }
        }

        // When the root view is null, the bar is neither added, animated nor scheduled for
        // removal.
        val activityRoot = activity.getRootView()
        if (activityRoot != null) {
            activityRoot.addView(contentView)
            // The enter animation waits for a layout pass in which the root has a nonzero width
            // and height. The listener unregisters itself before it starts the animation, so the
            // bar enters at most once.
            activityRoot.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (activityRoot.measuredWidth > 0 && activityRoot.measuredHeight > 0) {
                        // Before JELLY_BEAN, only the older removeGlobalOnLayoutListener name
                        // exists.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            activityRoot.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        } else {
                            activityRoot.viewTreeObserver.removeGlobalOnLayoutListener(this)
                        }
                        val builder =
                            FlashAnim.with(activity).animateBar()
                        builder.enter()
                        builder.fromTop()
                        builder.duration(800L)
                        builder.withView(contentView)
                        builder.build().start()
                    }
                }
            })
            // The exit is timed from when the bar is added, not from when the enter starts. If
            // layout happens promptly, the 800 ms enter leaves the bar fully shown for about 3000
            // ms before the 800 ms exit.
            activityRoot.postDelayed({
                val builder = FlashAnim.with(activity).animateBar()
                builder.exit()
                builder.fromTop()
                builder.duration(800L)
                builder.withView(contentView)
                builder.build().start(object : FlashAnim.InternalAnimListener {
                    override fun onStart() {

                    }

                    override fun onUpdate(percent: Float) {

                    }

                    // Once the exit animation ends, the view is removed from its parent, so
                    // finished bars do not pile up in the root.
                    override fun onStop() {
                        setBarVisible(false)
                        (contentView.parent as? ViewGroup)?.removeView(contentView)
                    }
                })
            }, 3800L)

        }
    }

    @JvmStatic
    fun setBarVisible(visible: Boolean) {
    }


}
