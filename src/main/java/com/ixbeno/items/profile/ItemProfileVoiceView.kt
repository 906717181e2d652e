/*
 * Renders a profile voice-message row and connects its clicks to the shared VoicePlayerHub player.
 * The event binding sends each click on the voice layout to the hub, which stops or plays the
 * row's url depending on the current status. The state binding pairs each selected model field
 * with an update to the row's views. The status field drives the scrolling image and the progress
 * indicator, and a true isAutoPlay sends the same click through code.
 */
package com.ixbeno.items.profile

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toEventBind
import com.torririx.base.util.ex.addAction
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.utils.VoicePlayerHub
import com.jakewharton.rxbinding3.view.clicks
import kotlinx.android.synthetic.main.item_profile_voice.view.*

class ItemProfileVoiceView : IDefaultView<ProfileVoiceViewModel> {
    override val layoutId: Int = R.layout.item_profile_voice

    override fun initView(view: View, parent: ViewGroup): ItemViewHolder {
        view.scrollingImage.speed = 2.0f
        return super.initView(view, parent)
    }


    @SuppressLint("SetTextI18n")
    override fun bind(viewHolder: ItemViewHolder, viewModel: ProfileVoiceViewModel, i: Int) {
        viewHolder.itemView.apply {
            viewModel.toEventBind(viewHolder.disposables) {
                addAction(
                    { it.clicks() },
                    voiceLayout
                ) {
                    // Statuses 1 (progress shown) and 2 (scrolling image running) count as active,
                    // so a click stops playback. Any other status starts playing the current url.
                    if (viewModel.currentModel().status == 2 ||
                        viewModel.currentModel().status == 1
                    ) {
                        VoicePlayerHub.stop()
                    } else {
                        VoicePlayerHub.play(viewModel.currentModel().url)
                    }
                }
            }

            viewModel.toBind(viewHolder.disposables) {

                add({ url }, {
                    val lp = layoutParams
                    // An empty url collapses the row to height 0, and any other url lets it wrap
                    // its content. The params are assigned back so that the view lays itself out
                    // again.
                    lp.height = if (this.isEmpty()) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams = lp
                })

                add({ duration }, {
                    // A double quote is appended after the duration, so 15 shows as 15".
                    durationText.text = "$this\""
                })

                add({ status }, {
                    // 1 shows the progress; 0, 3 and 4 stop the scrolling image; any other status runs it
                    when (this) {
                        1 -> {
                            scrollingImage.stop()
                            progress.visibility = View.VISIBLE
                        }
                        0, 3, 4 -> {
                            scrollingImage.stop()
                            progress.visibility = View.GONE
                        }
                        else -> {
                            scrollingImage.start()
                            progress.visibility = View.GONE
                        }
                    }
                })

                add({ isAutoPlay }, {
                    if (this) {
                        // Auto-play reuses the click handler, so the same status rule decides
                        // whether it plays or stops.
                        voiceLayout.performClick()
                    }
                })
            }

        }
    }
}
