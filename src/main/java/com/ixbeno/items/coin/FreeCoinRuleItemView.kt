/*
 * Draws the static rule row of the coin task list: the rule text, a space, then a phrase in color
 * c1 and italics that opens CoinMallActivity when tapped. The whole text is built once in
 * initView, since nothing in it depends on the bound view model.
 */
package com.ixbeno.items.coin

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.torririx.base.util.ex.ResourceUtils
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.ui.coin.CoinMallActivity
import org.jetbrains.anko.startActivity

class FreeCoinRuleItemView : IDefaultView<CoinTaskViewModel> {
    override val layoutId: Int get() {
        return R.layout.item_free_coins_task_rule
    }

    override fun initView(itemView: View, parent: ViewGroup): ItemViewHolder {
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan, and
        // the phrase would not respond.
        itemView.findViewById<TextView>(ViewIds.item_free_coins_task_rule_text).movementMethod = LinkMovementMethod.getInstance()
        itemView.findViewById<TextView>(ViewIds.item_free_coins_task_rule_text).text = SpannedString(SpannableStringBuilder().apply {
            append(ResourceUtils.getString(R.string.free_coin_rule))
            append(" ")
            val italicSpan = StyleSpan(Typeface.ITALIC)
            // italicStart, colorSpanStart and coinMallStart all take the length right after the
            // space, so all three spans cover exactly the click phrase; with a 20-character rule
            // string they all start at 21.
            val italicStart = length

            val colorSpan = ForegroundColorSpan(ResourceUtils.getColor(R.color.c1))
            val colorSpanStart = length

            val coinMallSpan = CoinMallLinkSpan(itemView)
            val coinMallStart = length
            append(ResourceUtils.getString(R.string.free_coin_rule_click))

            // The builder is wrapped in an immutable SpannedString, so the inclusive/exclusive
            // flags never affect later edits here.
            setSpan(coinMallSpan, coinMallStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(colorSpan, colorSpanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(italicSpan, italicStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        })
        return super.initView(itemView, parent)
    }

    /**
     * Nothing is bound per position, because the row content is fixed.
     */
    override fun bind(viewHolder: ItemViewHolder, viewModel: CoinTaskViewModel, position: Int) {
        super.bind(viewHolder, viewModel, position)
    }

    /**
     * updateDrawState does not call super, so ClickableSpan's default link color and underline are
     * not applied; the visible color comes from the ForegroundColorSpan instead.
     */
    private class CoinMallLinkSpan(val view: View) : ClickableSpan() {
        override fun onClick(widget: View) {
            view.context.startActivity<CoinMallActivity>()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }
}
