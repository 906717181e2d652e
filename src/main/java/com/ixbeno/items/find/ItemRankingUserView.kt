/*
 * Binds one row of a user ranking list to its view model, pushing each observed field into one
 * child view of the row layout and opening the user's profile when the row is tapped. Each add
 * pairs a selector on ItemRankingUserViewModel with a block that receives the selected value as
 * this, while findViewById resolves against the row view. All subscriptions are registered into
 * the holder's disposables.
 */
package com.ixbeno.items.find

import com.jakewharton.rxbinding3.view.clicks
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toEventBind
import com.torririx.base.util.ex.addAction
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.ui.common.UserProfileActivity
import com.ixbeno.utils.enums.VerifyType
import com.ixbeno.utils.extensions.GlideBuilder

class ItemRankingUserView : IDefaultView<ItemRankingUserViewModel>{

    override val layoutId: Int get() = R.layout.item_fm_hotter

    /**
     * Registers state bindings first, then the click binding, and calls super.bind only after
     * both.
     */
    override fun bind(holder: ItemViewHolder, viewModel: ItemRankingUserViewModel, position: Int) {
        holder.itemView.run {
            viewModel.toBind(holder.disposables) {
                add({ avatar }, {
                    // Here this is the avatar value, not the row view; the image is
                    // circle-cropped, resized to 108 by 108, and falls back to the default circle
                    // photo on error.
                    val builder = GlideBuilder(findViewById(ViewIds.avatar), this)
                    builder.enableCircleCrop()
                    builder.setErrorRes(R.mipmap.ic_default_photo_circle)
                    builder.setResize(108, 108)
                    builder.into()
                })
                add({ userName }, {
                    findViewById<TextView>(ViewIds.userName).text = this
                })
                add({ isVip }, {
                    // GONE removes the badge's space so the name row closes up for non-VIP users.
                    findViewById<ImageView>(ViewIds.userVip).visibility = if (this) View.VISIBLE else View.GONE
                })
                add({ number }, {
                    findViewById<TextView>(ViewIds.number).text = this
                })
                // The top three ranks show an award badge instead of the rank text
                add({ ranking }, {
                    // Ranking is matched as a string, so "1" shows ic_award_1 while "4" hides the
                    // badge and shows the text "4". Every branch sets both views because rows are
                    // recycled and a badge left visible from an earlier row would otherwise stay.
                    // INVISIBLE keeps the hidden view's space so the slot width stays the same.
                    when(this){
                        "1" ->{
                            findViewById<ImageView>(ViewIds.noImage).visibility = View.VISIBLE
                            findViewById<TextView>(ViewIds.noText).visibility = View.INVISIBLE
                            findViewById<ImageView>(ViewIds.noImage).setImageResource(R.mipmap.ic_award_1)
                        }
                        "2" -> {
                            findViewById<ImageView>(ViewIds.noImage).visibility = View.VISIBLE
                            findViewById<TextView>(ViewIds.noText).visibility = View.INVISIBLE
                            findViewById<ImageView>(ViewIds.noImage).setImageResource(R.mipmap.ic_award_2)
                        }
                        "3" ->{
                            findViewById<ImageView>(ViewIds.noImage).visibility = View.VISIBLE
                            findViewById<TextView>(ViewIds.noText).visibility = View.INVISIBLE
                            findViewById<ImageView>(ViewIds.noImage).setImageResource(R.mipmap.ic_award_3)
                        }
                        else ->{
                            findViewById<ImageView>(ViewIds.noImage).visibility = View.INVISIBLE
                            findViewById<TextView>(ViewIds.noText).visibility = View.VISIBLE
                            findViewById<TextView>(ViewIds.noText).text = this
                        }
                    }
                })
                add({ verifyType }, {
                    when(this){
                        // INCOME and BEAUTY share the same icon.
                        VerifyType.INCOME, VerifyType.BEAUTY -> {
                            findViewById<ImageView>(ViewIds.userVerify).visibility = View.VISIBLE
                            findViewById<ImageView>(ViewIds.userVerify).setImageResource(R.mipmap.ic_beauty_list)
                        }
                        VerifyType.NONE->{
                            findViewById<ImageView>(ViewIds.userVerify).visibility = View.GONE
                        }
                    }
                })
            }

            viewModel.toEventBind(holder.disposables) {
                // The whole row is the click target, and the user id is read from currentModel()
                // at tap time, so a recycled row opens the user it shows now.
                addAction({ clicks() }, (this@run to {
                    UserProfileActivity.launcher.start(context, viewModel.currentModel().userId)
                }))
            }
        }
        super.bind(holder, viewModel, position)
    }
}
