/*
 * Shows a registration step where the user picks chip options in a RecyclerView, from a fixed item
 * list built once per activity. When UserService.user is null, the list offers orientation only;
 * otherwise it offers gender and orientation. Tapping a chip clears the other chips of the same
 * class, selects the tapped one, rebinds all rows and re-evaluates the Next button. Next is
 * enabled when the selected count matches the mode. Next stores the choices in UserProfileManager
 * and opens RegisterInputInfoActivity. The companion flag infoShown, shared by all instances, lets
 * initView forward once on its own when choices preloaded from registerData already complete the
 * screen.
 */
package com.ixbeno.ui.register

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.adgvcxz.IModel
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.parameters
import com.ixbeno.dialog.CoinPopWindow
import com.ixbeno.ui.base.EmptyActivity
import com.ixbeno.utils.UserProfileManager
import com.ixbeno.utils.extensions.app
import org.jetbrains.anko.startActivity
import top.defaults.drawabletoolbox.DrawableBuilder

class SelectGenderActivity : EmptyActivity() {

    override val layoutId: Int
        get() = R.layout.activity_register_select_gender
    /**
     * UserService.user is read only here, at construction, so the mode stays fixed for this
     * activity. The leading SpacerItem matches neither TitleItem nor SelectableItem, so the
     * adapter renders it as the coin banner.
     */
    private val items: List<IModel> = if (UserService.user == null) arrayListOf(
        SpacerItem(),
        TitleItem(ResourceUtils.getString(R.string.what_your_sexual_orientation)),
        OrientationOption(ResourceUtils.getString(R.string.straight), "0"),
        OrientationOption(ResourceUtils.getString(R.string.gay), "1"),
        OrientationOption(ResourceUtils.getString(R.string.bisexual), "2")
    )
    else
        arrayListOf(
            SpacerItem(),
            TitleItem(ResourceUtils.getString(R.string.what_gender_are_you)),
            GenderOption(ResourceUtils.getString(R.string.male), "d"),
            GenderOption(ResourceUtils.getString(R.string.female), "b"),
            TitleItem(ResourceUtils.getString(R.string.what_your_sexual_orientation)),
            OrientationOption(ResourceUtils.getString(R.string.straight), "0"),
            OrientationOption(ResourceUtils.getString(R.string.gay), "1"),
            OrientationOption(ResourceUtils.getString(R.string.bisexual), "2")
        )

    inner class SpacerItem : IModel
    inner class TitleItem(val content: String) : IModel
    interface SelectableItem : IModel {
        val text: String
        var isSelected: Boolean
    }

    /**
     * The default preselects the chip whose value equals the stored registerData.type, so a
     * returning user sees the earlier choice.
     */
    inner class GenderOption(
        override val text: String,
        val value: String,
        override var isSelected: Boolean = UserProfileManager.registerData.type == value
    ) : SelectableItem

    /**
     * Preselection works as in GenderOption, but compares against the stored sexOrientation.
     */
    inner class OrientationOption(
        override val text: String,
        val value: String,
        override var isSelected: Boolean = UserProfileManager.registerData.sexOrientation == value
    ) : SelectableItem


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // A back icon appears only without a user, matching onBackPressed, which leaves the whole
        // task when a user exists.
        if (UserService.user == null) {
            findViewById<Toolbar>(ViewIds.toolbar).setNavigationIcon(R.mipmap.ic_back)
        } else {
            findViewById<Toolbar>(ViewIds.toolbar).setNavigationIcon(null)
        }
        // Chips flow horizontally and wrap onto new lines as the width runs out.
        findViewById<RecyclerView>(ViewIds.recyclerView).run {
            layoutManager = ChipsLayoutManager.newBuilder(context).apply {
                setOrientation(ChipsLayoutManager.HORIZONTAL)
            }.build()
            adapter = ChipsAdapter()
        }

        findViewById<TextView>(ViewIds.tvNext).setOnClickListener {
            // Next is enabled only when an orientation is chosen, so first finds one. Gender uses
            // firstOrNull because the no-user list has no GenderOption at all.
            val selectedOrientation = items.filterIsInstance<OrientationOption>()
                .first { it.isSelected }.value
            val selectedGender = items.filterIsInstance<GenderOption>()
                .firstOrNull { it.isSelected }?.value
            if (selectedGender != null) {
                UserProfileManager.updateType(selectedGender)
            }
            UserProfileManager.updateSexOrientation(selectedOrientation)

            startActivity<RegisterInputInfoActivity>()
            // The flag stops the automatic forward in initView from firing again after the user
            // has moved on.
            infoShown = true
        }
        // This must run before the check below, which reads the isEnabled value it sets.
        checkNextEnable()

        // Skip straight to the info screen once if the choices are already complete
        if (!infoShown && findViewById<TextView>(ViewIds.tvNext).isEnabled) {
            startActivity<RegisterInputInfoActivity>()
            infoShown = true
        }
    }

    /**
     * A tap leaves at most one selection per class, so without a user the expected count is 1
     * (orientation). With a user it is 2 (one gender plus one orientation).
     */
    fun checkNextEnable() {
        val selections = items.filterIsInstance<SelectableItem>().count { it.isSelected }
        findViewById<TextView>(ViewIds.tvNext).isEnabled = if (UserService.user == null) selections == 1
        else selections == 2
    }

    /**
     * With a logged-in user, back finishes every activity in the task instead of returning to the
     * previous screen.
     */
    override fun onBackPressed() {
        if (UserService.user == null)
            super.onBackPressed()
        else
            finishAffinity()
    }

    companion object {
        /**
         * The flag is kept in the companion, so it outlives this instance and survives recreation
         * for as long as the process lives.
         */
        var infoShown: Boolean = false
    }

    inner class ChipsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Any item that is neither a title nor a selectable item falls back to the coin layout;
         * here that is the SpacerItem.
         */
        private val coinViewType = 0
        private val titleViewType = 1
        private val chipViewType = 2

        override fun getItemCount(): Int {
            return items.count()
        }

        override fun getItemViewType(position: Int): Int {
            val item = items[position]
            return when (item) {
                is TitleItem -> titleViewType
                is SelectableItem -> chipViewType
                else -> coinViewType
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            if (item is TitleItem) {
                holder.itemView.findViewById<TextView>(ViewIds.tvSubTitle).text = item.content
            } else if (item is SelectableItem) {
                // The chip container's selected state and the text colour (c6 when selected, c5
                // when not) both mirror the item's isSelected.
                holder.itemView.findViewById<LinearLayout>(ViewIds.llChip).isSelected = item.isSelected
                if (item.isSelected) {
                    holder.itemView.findViewById<TextView>(ViewIds.tvChip).setTextColor(
                        ResourceUtils.getColor(R.color.c6)
                    )
                } else {
                    holder.itemView.findViewById<TextView>(ViewIds.tvChip).setTextColor(
                        ResourceUtils.getColor(R.color.c5)
                    )
                }
                holder.itemView.findViewById<TextView>(ViewIds.tvChip).text = item.text
                // The listener is reattached on every bind and closes over the current item.
                // Tapping a chip that is already selected does nothing, so a choice can be changed
                // but never cleared.
                holder.itemView.findViewById<TextView>(ViewIds.tvChip).setOnClickListener {
                    if (!item.isSelected) {
                        // Filtering on javaClass keeps the groups independent. Tapping "gay"
                        // clears straight and bisexual but leaves male selected.
                        items.filter { it.javaClass == item.javaClass }.filterIsInstance<SelectableItem>()
                            .forEach {
                                it.isSelected = false
                            }
                        item.isSelected = true
                        // Every row is rebound so the chip that was just cleared also updates its
                        // colour.
                        notifyDataSetChanged()
                        checkNextEnable()
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                titleViewType -> {
                    val view: View = LayoutInflater
                        .from(this@SelectGenderActivity)
                        .inflate(R.layout.item_register_sub_title, parent, false)
                    val lp = view.layoutParams
                    // The width is the screen width minus 32dp on each side. For example, at
                    // 1080px wide and a density of 3, the result is 1080 − 96 × 2 = 888px.
                    lp.width =
                        app.resources.displayMetrics.widthPixels - ResourceUtils.dpToPx(
                            32
                        ).toInt() * 2
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    view.layoutParams = lp
                    TitleViewHolder(view)
                }
                chipViewType -> {
                    val view: View = LayoutInflater
                        .from(this@SelectGenderActivity)
                        .inflate(R.layout.item_register_chip, parent, false)
                    ChipViewHolder(view)
                }
                else -> {
                    val view: View = LayoutInflater
                        .from(this@SelectGenderActivity)
                        .inflate(R.layout.item_register_coin, parent, false)
                    // The coin reward count from parameters is inserted into the formatted tip
                    // string.
                    view.findViewById<TextView>(ViewIds.tvCoinTip).text = String.format(
                        ResourceUtils.getString(R.string.add_your_profile_info_you_will_get_49_coins_rewarded),
                        parameters.register_receive_coins
                    )
                    // The banner background is a rounded rectangle with a 45° linear gradient
                    // between two blue shades.
                    view.findViewById<LinearLayout>(ViewIds.llCoin).background = DrawableBuilder().apply {
                        rectangle()
                        rounded()
                        gradient()
                        linearGradient()
                        angle(45)
                        startColor(Color.parseColor("#3495f5"))
                        endColor(Color.parseColor("#5eadff"))
                    }.build()
                    // Tapping the banner opens CoinPopWindow anchored to this activity.
                    view.findViewById<LinearLayout>(ViewIds.llCoin).setOnClickListener {
                        CoinPopWindow(this@SelectGenderActivity).show()
                    }
                    return CoinViewHolder(view)
                }
            }

        }

        inner class TitleViewHolder(view: View) : RecyclerView.ViewHolder(
            view
        )

        inner class ChipViewHolder(view: View) : RecyclerView.ViewHolder(
            view
        )

        inner class CoinViewHolder(view: View) : RecyclerView.ViewHolder(
            view
        )
    }
}
