/*
 * Shows one talk, received as the "data" intent extra, with its question, description and optional
 * image above a two-page answer list that sits under tabs. initView reads the extra into
 * sugarTalksItem before anything else uses it, including the lazily built fragments. The event
 * subscriptions in initBinding and the answer button's click handler together decide whether the
 * answer button is visible. The app bar's scroll offset sets the tint of the back icon and the top
 * padding of the tabs. The description is cut to three lines with a clickable suffix that restores
 * the full text, which is kept in the view's tag.
 */
package com.ixbeno.ui.talks

import com.ixbeno.utils.extensions.makeStatusBarTransparent
import androidx.fragment.app.FragmentPagerAdapter
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.adgvcxz.addTo
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ShowSuccessToast
import com.torririx.base.util.ex.color
import com.torririx.base.util.ex.dpToPx
import com.torririx.base.util.ex.getStatusBarHeight
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.items.talks.ItemTalkModel
import com.ixbeno.ui.base.EmptyActivity
import com.ixbeno.utils.DeleteAnswerSuccess
import com.ixbeno.utils.SubmitAnswerSuccess
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.setMargins
import kotlin.math.absoluteValue
import org.jetbrains.anko.startActivity

class SugarTalkActivity : EmptyActivity() {

    override val layoutId: Int = R.layout.activity_sugar_talk


    /**
     * Assigned in initView from the intent extra. Any read before that, such as a lambda or the
     * fragment list, throws UninitializedPropertyAccessException.
     */
    lateinit var sugarTalksItem: ItemTalkModel

    lateinit var answerButton: MaterialButton

    /**
     * Built on first access, which is the pager adapter or the page listener, so sugarTalksItem is
     * already set by then. Both pages get the same talk id, question and answer-count label. Only
     * "data1" differs: "2" for the first tab and "1" for the second.
     */
    private val fragments: List<AnswerListFragment> by lazy {
        (listOf<AnswerListFragment>(
                AnswerListFragment().apply {
                    arguments = bundleOf(
                            Pair("data", sugarTalksItem.talkId),
                            Pair("data1", "2"),
                            Pair("data2", sugarTalksItem.talkQuestion),
                            Pair("data3", sugarTalksItem.answerCount + " " + R.string.count_answers.string)
                    )
                },
                AnswerListFragment().apply {
                    arguments = bundleOf(
                            Pair("data", sugarTalksItem.talkId),
                            Pair("data1", "1"),
                            Pair("data2", sugarTalksItem.talkQuestion),
                            Pair("data3", sugarTalksItem.answerCount + " " + R.string.count_answers.string)
                    )
                }
        ))
    }

    override fun initBinding() {
        // Events for other talks are ignored. After a successful submit the button hides at once,
        // and the success toast is posted 200 ms later on the button's queue.
        SubmitAnswerSuccess::class.java.toObservable().subscribe {
            if (it.topicId == sugarTalksItem.talkId) {
                findViewById<MaterialButton>(ViewIds.answer).visibility = View.GONE
                findViewById<MaterialButton>(ViewIds.answer).postDelayed({
                    ShowSuccessToast(R.string.answer_success.string).post()
                }, 200)
            }
        }.addTo(disposables)
        // When an answer on this talk is deleted, the button shows again so the user can answer
        // once more.
        DeleteAnswerSuccess::class.java.toObservable().subscribe {
            if (it.talkId == sugarTalksItem.talkId) {
                findViewById<MaterialButton>(ViewIds.answer).visibility = View.VISIBLE
            }
        }.addTo(disposables)
    }

    override fun initView(savedInstanceState: Bundle?) {
        makeStatusBarTransparent()

        // The !! throws if the activity is started without the extra. Launcher.start always
        // supplies it.
        sugarTalksItem = intent.getParcelableExtra<ItemTalkModel>("data")!!
        // The status bar is transparent, so the back icon is pushed down by the status bar height
        // to stay clear of it.
        findViewById<ImageView>(ViewIds.back).setMargins(getStatusBarHeight())
        answerButton = findViewById<MaterialButton>(ViewIds.answer)
        // With no image, the question moves down below the back icon. This is done in post because
        // the icon's height is still 0 before layout. The icon gets the c1 tint because there is
        // no image behind it.
        if (sugarTalksItem.talkImage.isEmpty()) {
            findViewById<ImageView>(ViewIds.talkImage).visibility = View.GONE
            findViewById<TextView>(ViewIds.talkQuestion).apply {
                post(Runnable {
                    setPadding(paddingLeft, this@SugarTalkActivity.findViewById<ImageView>(ViewIds.back).height
                            + 40.dpToPx().toInt()
                            + getStatusBarHeight(), paddingRight, paddingBottom)
                })
            }
            findViewById<ImageView>(ViewIds.back).setColorFilter(R.color.c1.color)
        } else {
            findViewById<ImageView>(ViewIds.talkImage).visibility = View.VISIBLE
            // Only the first image in the list is loaded. The error drawable covers a failed load.
            GlideBuilder(findViewById<ImageView>(ViewIds.talkImage), sugarTalksItem.talkImage.first()).apply {
                setErrorRes(R.mipmap.imagedefault_talks)
            }.into()
        }
        findViewById<TextView>(ViewIds.talkQuestion).text = sugarTalksItem.talkQuestion
        findViewById<TextView>(ViewIds.talkDes).text = sugarTalksItem.talkDes
        // Users who have already answered never see the button.
        answerButton.visibility = if (sugarTalksItem.haveAnswered) View.GONE else View.VISIBLE

        findViewById<ImageView>(ViewIds.back).setOnClickListener {
            onBackPressed()
        }

        // The base padding is read once, so each offset callback computes the padding from it and
        // the value does not keep growing.
        val tabsPaddingTop = findViewById<TabLayout>(ViewIds.tabs).paddingTop
        findViewById<AppBarLayout>(ViewIds.appBar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            // Vertical offset == 0 indicates appBar is fully expanded.
            if (sugarTalksItem.talkImage.isNotEmpty()) {
                // verticalOffset runs from 0 (expanded) to -totalScrollRange (collapsed), so this
                // difference is the scroll still left before collapse. With range 600 and image
                // height 400: offset 0 leaves 600 and gives c6; offset -300 leaves 300 and gives
                // c1.
                if (Math.abs(verticalOffset.absoluteValue - appBarLayout.totalScrollRange) <= findViewById<ImageView>(ViewIds.talkImage).height) {
                    findViewById<ImageView>(ViewIds.back).setColorFilter(R.color.c1.color)
                } else {
                    findViewById<ImageView>(ViewIds.back).setColorFilter(R.color.c6.color)
                }
            }
            // Top padding is base + status bar − remaining scroll, so once fully collapsed the
            // tabs sit the status bar height lower. With base 10, status bar 24, range 600 and
            // offset -590, remaining is 10 and the padding is 24.
            findViewById<TabLayout>(ViewIds.tabs).setPadding(findViewById<TabLayout>(ViewIds.tabs).paddingLeft, tabsPaddingTop +
                    getStatusBarHeight() - Math.abs(verticalOffset.absoluteValue - appBarLayout.totalScrollRange), findViewById<TabLayout>(ViewIds.tabs).paddingRight, findViewById<TabLayout>(ViewIds.tabs).paddingBottom)
        })

        makeExpandable(findViewById<TextView>(ViewIds.talkDes), 3, R.string.more.string);

        findViewById<MaterialButton>(ViewIds.answer).setOnClickListener {
            // Only certified users may open the submit screen. Others get a failure toast.
            if (UserService.isCertified()) {
                SubmitAnswerActivity.start(this, sugarTalksItem.talkId)
            } else {
                ShowFailedToast(R.string.after_passing_the_profile_review_you_can_add_answers.string).post()
            }
        }

        findViewById<ViewPager>(ViewIds.viewPager).adapter = TalkPagerAdapter()
        // setupWithViewPager rebuilds the tabs from the adapter, so setupTabStyles must run after
        // it or it would style tabs that are then replaced.
        findViewById<TabLayout>(ViewIds.tabs).setupWithViewPager(findViewById<ViewPager>(ViewIds.viewPager))

        setupTabStyles(findViewById<TabLayout>(ViewIds.tabs), findViewById<ViewPager>(ViewIds.viewPager))
    }

    /**
     * Each tab is given a custom TextView. The first one starts in the selected style (18sp, c73)
     * and the second in the normal style (15sp, c5). The loop is fixed at two and matches the two
     * titles and two fragments.
     */
    private fun setupTabStyles(tabLayout: TabLayout, viewPager: ViewPager) {
        val titles = arrayOf(R.string.hot.string, R.string.new_.string)
        for (i in 0.until(2)) {
            val tab = tabLayout.getTabAt(i)
            tab?.customView = TextView(this).apply {
                layoutParams = ViewGroup.LayoutParams(120.dpToPx().toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                if (i == 0) {
                    textSize = 18f
                    setTextColor(R.color.c73.color)
                } else {
                    textSize = 15f
                    setTextColor(R.color.c5.color)
                }
                text = titles[i]
                setPadding(8.dpToPx().toInt(), 0, 8.dpToPx().toInt(), 10.dpToPx().toInt())
            }
        }
        viewPager.addOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    // While the pager is moving, every tab that is neither the floor nor the
                    // ceiling of position+offset is dimmed, and the two tabs being crossed keep
                    // their style. With two pages, 0.4 gives floor 0 and ceiling 1, so nothing
                    // changes mid-swipe. Once settled (offset 0), only the current page is
                    // enlarged and coloured.
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                        if (positionOffset != 0f) {
                            for (i in 0.until(fragments.size)) {
                                var textView: TextView? = tabLayout.getTabAt(i)?.customView as TextView?
                                textView?.also {
                                    if ((position + positionOffset).toInt() != i && Math.ceil((position + positionOffset).toDouble()).toInt() != i) {
                                        it.textSize = 15f
                                        it.setTextColor(R.color.c5.color)
                                    }
                                }
                            }
                        } else {
                            for (i in 0.until(fragments.size)) {
                                var textView: TextView? = tabLayout.getTabAt(i)?.customView as TextView?
                                textView?.also {
                                    if (position == i) {
                                        it.textSize = 18f
                                        it.setTextColor(R.color.c73.color)
                                    } else {
                                        it.textSize = 15f
                                        it.setTextColor(R.color.c5.color)
                                    }
                                }
                            }
                        }
                    }

                    override fun onPageSelected(position: Int) {
                    }

                }
        )
    }

    // Cuts the text after maxLine lines and appends the clickable expand text.
    private class ExpandLayoutListener(
            private val tv: TextView,
            private val maxLine: Int,
            private val expandText: String,
            private val activity: SugarTalkActivity
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * The listener removes itself first, so it runs only once. Otherwise the text it sets
         * would cause another layout and cut the text again.
         */
        override fun onGlobalLayout() {
            tv.viewTreeObserver.removeOnGlobalLayoutListener(this);

            // In this branch the text is cut at the end of the first line. The end index is not
            // clamped here, so the first line must be longer than expandText plus two characters.
            if (maxLine <= 0) {
                val lineEndIndex = tv.layout.getLineEnd(0)
                val text = "" + tv.text.subSequence(0, lineEndIndex - expandText.length - 2) + "..." + expandText
                tv.text = text
                tv.movementMethod = LinkMovementMethod.getInstance()
                tv.setText(activity.buildExpandSpan(Html.fromHtml("" + tv.text), tv, expandText),
                        TextView.BufferType.SPANNABLE)
            } else if (tv.lineCount > maxLine) {
                // The text is cut at the end of line maxLine and shortened by expandText's length
                // plus 2 to make room for "..." and the suffix. For example, if the third line
                // ends at 150 and expandText has 4 characters, characters 0–144 are kept. Clamping
                // at 0 keeps short lines from giving a negative index.
                val lineEndIndex = tv.layout.getLineEnd(maxLine - 1)
                val text = "" + tv.text.subSequence(0, (lineEndIndex - expandText.length - 2).coerceAtLeast(0)) + "..." + expandText
                tv.text = text
                tv.movementMethod = LinkMovementMethod.getInstance()
                // Newlines become <br /> because Html.fromHtml would otherwise collapse them into
                // spaces and the kept lines would merge.
                tv.setText(activity.buildExpandSpan(Html.fromHtml(("" + tv.text)
                        .replace("\n", "<br />")), tv, expandText),
                        TextView.BufferType.SPANNABLE)
            }
        }
    }

    // Restores the full text kept in the view's tag.
    private class CollapseSpan(private val textView: TextView, color: Int) : SugarTalkActivity.ColorClickableSpan(color, false) {
        override fun onClick(widget: View) {
            // Setting layoutParams again forces a re-layout, so the view can grow to fit the full
            // text restored from the tag.
            textView.layoutParams = textView.layoutParams
            textView.setText(textView.tag.toString(), TextView.BufferType.SPANNABLE)
            textView.invalidate()
        }
    }

    /**
     * If expandText does not occur in the text, the text is returned without a span, so nothing is
     * clickable.
     */
    private fun buildExpandSpan(strSpanned: Spanned, tv: TextView, expandText: String): SpannableStringBuilder {
        val strSpan = strSpanned.toString()
        val ssBuilder = SpannableStringBuilder(strSpanned)
        // lastIndexOf finds the appended expandText at the end, so the span goes there.
        if (strSpan.contains(expandText)) {
            ssBuilder.setSpan(
                    CollapseSpan(tv, R.color.c1.color),
                    strSpan.lastIndexOf(expandText),
                    strSpan.lastIndexOf(expandText) + expandText.length,
                    0
            )
        }
        return ssBuilder
    }

    private fun makeExpandable(tv: TextView, maxLine: Int, expandText: String) {
        // The tag is set only the first time, so a later call keeps the original full text and not
        // a cut version.
        if (tv.tag == null) {
            tv.tag = tv.text
        }
        val vto = tv.viewTreeObserver
        vto.addOnGlobalLayoutListener(ExpandLayoutListener(tv, maxLine, expandText, this))
    }

    companion object Launcher {
        fun start(context: Context, sugarTalksItem: ItemTalkModel) {
            // The key "data" must match what initView reads, and the item travels as a Parcelable
            // extra.
            context.startActivity<SugarTalkActivity>(Pair("data", sugarTalksItem))
        }
    }

    /**
     * A color of -1 leaves the paint's own color in place. textSize stays at -1 because nothing
     * here changes it, so the size check never applies.
     */
    abstract class ColorClickableSpan(private var color: Int, private var underline: Boolean) : ClickableSpan() {
        private var textSize: Float = -1f

        override fun updateDrawState(ds: TextPaint) {
            if (color != -1) {
                ds.color = color
            }
            if (textSize > 0) {
                ds.textSize = textSize
            }
            ds.isUnderlineText = underline
        }
    }

    /**
     * The adapter hands out the same lazily built fragment instances. Its count and the page
     * listener's loop both follow fragments.size.
     */
    private inner class TalkPagerAdapter : FragmentPagerAdapter(supportFragmentManager) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

}
