/*
 * Lets the user pick an ordered set of languages, up to a limit, from a chip list, and reports the
 * choice as a comma-separated string of language codes. The activity reads the preselected names,
 * the limit and an empty-allowed flag from intent extras. The adapter keeps one list in which the
 * first selectedCount entries are selected and the rest are not, with a spacer row between the two
 * groups. Tapping a chip moves it across that boundary. Selecting a menu item turns the selected
 * names into codes, posts a SetLanguage event and closes the screen.
 */
package com.ixbeno.ui.profile.languages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.utils.SetLanguage
import com.ixbeno.utils.Translator
import com.ixbeno.utils.extensions.app

/**
 * Row view types: ordinary chips use TYPE_NORMAL, and the single spacer row uses TYPE_TOP or
 * TYPE_BOTTOM depending on whether anything is selected.
 */
private const val TYPE_NORMAL = 0
private const val TYPE_TOP = 1
private const val TYPE_BOTTOM = 2

class LanguagesActivity : BaseActivity<ScreenViewModel, EmptyModel>() {

    override val layoutId: Int = R.layout.activity_languages

    override val viewModel: ScreenViewModel = ScreenViewModel()

    /**
     * These are lazy so the intent is read on first use rather than during construction; the
     * defaults are a limit of 5 with an empty choice allowed.
     */
    private val maxCountLazy = lazy { intent.getIntExtra("data1", 5) }
    private val allowEmptyLazy = lazy { intent.getBooleanExtra("data2", true) }
    private val maxCount by maxCountLazy
    private val isAllowEmpty by allowEmptyLazy

    override fun initView(bundle: Bundle?) {
        // A missing extra gives an empty list, and empty pieces, such as those left by a trailing
        // comma, are dropped.
        val languages = (intent.getStringExtra("data")?.split(",") ?: arrayListOf()).filter { it.isNotEmpty() }

        val adapter = LanguageAdapter(languages)
        findViewById<Toolbar>(ViewIds.toolbar).setNavigationIcon(R.mipmap.ic_editprofile_back)
        supportActionBar?.setTitle(R.string.languages)
        findViewById<RecyclerView>(ViewIds.rv).layoutManager = ChipsLayoutManager.newBuilder(this).apply { setOrientation(ChipsLayoutManager.HORIZONTAL) }.build()
        findViewById<RecyclerView>(ViewIds.rv).adapter = adapter
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_done, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val adapter = findViewById<RecyclerView>(ViewIds.rv).adapter as LanguageAdapter
        val languages = adapter.languages
        val selectedCount = adapter.selectedCount
        // Each selected name is found by its index in languages_arr and replaced by the code at
        // the same index in Translator.languageCodes(), so both arrays must share one order; a
        // name at index 3 becomes languageCodes()[3].
        val languagesStr = languages.subList(0, selectedCount).map {
            Translator.languageCodes()[ResourceUtils.getStringArray(R.array.languages_arr).indexOf(it)]
        }.joinToString(",") { it }
        // With nothing selected and an empty choice not allowed, this returns false, posts nothing
        // and leaves the screen open.
        return if (selectedCount == 0 && !isAllowEmpty) {
            false
        } else {
            RxBusUtils.post(SetLanguage(languagesStr))
            finish()
            super.onOptionsItemSelected(item)
        }
    }

    inner class LanguageAdapter(list: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The languages from the intent come first in their given order, followed by every other
         * languages_arr entry in array order.
         */
        val languages = ArrayList<String>().apply {
            val currentLocal = app.resources.configuration.locale
            val allLanguages = ResourceUtils.getStringArray(R.array.languages_arr)
            Translator.applyLocale(app.resources, currentLocal)
            (list + allLanguages.filter { !list.contains(it) }).forEach { language ->
                add(language)
            }
        }
        /**
         * Invariant: languages[0 until selectedCount] are the selected entries, and everything
         * after them is unselected.
         */
        var selectedCount = list.size

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder = when (type) {
            TYPE_TOP -> TopSpacerHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false).apply {
                    layoutParams = layoutParams.apply { height = ResourceUtils.dpToPx(56).toInt() }
                }
            )
            TYPE_BOTTOM -> BottomSpacerHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false).apply {
                    layoutParams = layoutParams.apply { height = ResourceUtils.dpToPx(24).toInt() }
                }
            )
            else -> LanguageHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_languages, parent, false)
            )
        }

        /**
         * The extra row is the spacer.
         */
        override fun getItemCount(): Int = languages.size + 1

        // The slot at selectedCount is a spacer between selected and unselected languages
        override fun getItemViewType(position: Int): Int = when {
            position != selectedCount -> TYPE_NORMAL
            // When nothing is selected, the spacer sits at position 0 and is 56dp tall; otherwise
            // it follows the selected chips and is 24dp tall.
            selectedCount == 0 -> TYPE_TOP
            else -> TYPE_BOTTOM
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Spacer rows have no content to bind.
            if (getItemViewType(position) != TYPE_NORMAL) return
            holder.itemView.apply {
                if (position < selectedCount) {
                    findViewById<TextView>(ViewIds.ITEM_TEXT).text = Translator.translate(languages[position])
                    findViewById<ImageView>(ViewIds.ITEM_CHIP).visibility = View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.ITEM_LAYOUT).isSelected = true
                    setOnClickListener {
                        // Moves the chip to the end of the selected block, then shrinks the block
                        // so the chip becomes the first unselected one. For example, with [A,B,C]
                        // selected and a count of 3, tapping A gives [B,C,A,…] with a count of 2,
                        // and A is then shown at position 3, after the spacer at 2.
                        languages.removeAt(position).also { languages.add(selectedCount - 1, it) }
                        notifyDataSetChanged()
                        selectedCount--
                    }
                } else {
                    // Positions after the spacer are shifted by one
                    findViewById<TextView>(ViewIds.ITEM_TEXT).text = Translator.translate(languages[position - 1])
                    findViewById<ImageView>(ViewIds.ITEM_CHIP).visibility = View.INVISIBLE
                    findViewById<LinearLayout>(ViewIds.ITEM_LAYOUT).isSelected = false
                    setOnClickListener {
                        // Taps on unselected chips are ignored once maxCount chips are selected.
                        if (selectedCount < maxCount) {
                            languages.removeAt(position - 1).also { languages.add(selectedCount, it) }
                            // For example, with a count of 2, tapping position 5 (languages[4])
                            // moves that entry to index 2. Positions 2 through 5 are redrawn,
                            // which is four rows, and the count becomes 3, so the spacer moves to
                            // position 3.
                            notifyItemRangeChanged(selectedCount, position - selectedCount + 1)
                            selectedCount++
                        }
                    }
                }
            }
        }

        /**
         * The holders carry no state, and binding works directly on itemView.
         */
        inner class TopSpacerHolder(view: View) : RecyclerView.ViewHolder(view)
        inner class BottomSpacerHolder(view: View) : RecyclerView.ViewHolder(view)
        inner class LanguageHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
