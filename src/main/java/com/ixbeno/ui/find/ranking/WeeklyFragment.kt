/*
 * Lists weekly rankings. Each `WeeklyUser` becomes one row: a date-range label and two user
 * models, the hottest user with sugars received and the richest user with coins spent. In the
 * simplified Chinese case the label formats both times with `dateFormat`. Otherwise it is built
 * from Calendar month and day values, using English ordinal suffixes and month names from
 * months_arr.
 */
package com.ixbeno.ui.find.ranking

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.content.response.WeeklyUser
import com.ixbeno.dateFormat
import com.ixbeno.isChineseSimplified
import com.ixbeno.items.find.ItemRankingUserModel
import com.ixbeno.items.find.ItemWeeklyUserModel
import com.ixbeno.items.find.ItemWeeklyUserView
import com.ixbeno.items.find.ItemWeeklyUserViewModel
import com.ixbeno.network.request.find.WeeklyListRequest
import com.ixbeno.ui.base.BaseRequestFragment
import com.ixbeno.utils.enums.VerifyType
import io.reactivex.Observable
import java.util.Calendar

class WeeklyFragment : BaseRequestFragment<WeeklyUser>() {

    private val months by lazy { ResourceUtils.getStringArray(R.array.months_arr) }

    /**
     * Only the listed days get st, nd or rd, so 11, 12 and 13 fall to "th"; for example 22 gives
     * "22nd" and 12 gives "12th".
     */
    private fun toOrdinal(day: Int) =
        when (day) {
            1, 21, 31 -> "${day}st"
            2, 22 -> "${day}nd"
            3, 23 -> "${day}rd"
            else -> "${day}th"
        }

    override fun createItemView(viewModel: RecyclerItemViewModel<out com.adgvcxz.IModel>) = ItemWeeklyUserView()

    override fun createDataSource() = WeeklyListRequest()

    override fun createItemModel(
        position: Int,
        model: WeeklyUser
    ): Observable<RecyclerItemViewModel<out com.adgvcxz.IModel>> {
        // `start_time` and `end_time` are strings parsed with `toLong`, which throws on
        // non-numeric text; they are taken as seconds and multiplied by 1000 to get milliseconds,
        // so 60 becomes 60000.
        val prefix =
            if (isChineseSimplified()) {
                "${dateFormat.format(model.start_time.toLong() * 1000)}" +
                        " - ${dateFormat.format(model.end_time.toLong() * 1000)}"
            } else {
                // One Calendar in the default time zone is reused; the start fields are read
                // before `timeInMillis` is overwritten with the end time.
                val cal = Calendar.getInstance()
                cal.timeInMillis = model.start_time.toLong() * 1000
                // `Calendar.MONTH` is zero-based, with January as 0, and directly indexes
                // `months`, which must hold twelve names in calendar order.
                val startMonth = cal[Calendar.MONTH]
                val startDay = cal[Calendar.DAY_OF_MONTH]

                cal.timeInMillis = model.end_time.toLong() * 1000
                val endMonth = cal[Calendar.MONTH]
                val endDay = cal[Calendar.DAY_OF_MONTH]

                "${toOrdinal(startDay)} ${months[startMonth]} - ${toOrdinal(endDay)} ${months[endMonth]}"
            }

        // The ranking field is left empty for both weekly users; the verification rule is the same
        // one `RankingListFragment` uses, with "2" meaning verified.
        val hottestModel =
            ItemRankingUserModel(
                model.hottest_user.avatar,
                model.hottest_user.user_name,
                model.hottest_user.user_id,
                "",
                model.hottest_user.is_vip == "1",
                if (model.hottest_user.is_verify != "2") VerifyType.NONE else {
                    if (model.hottest_user.verify_type == "baby_beautiful") {
                        VerifyType.BEAUTY
                    } else {
                        VerifyType.INCOME
                    }
                },
                "${ResourceUtils.getString(R.string.sugars)} ${model.hottest_user.received_sugars_count}"
            )

        // Built like the hottest user's model, but the figure is coins spent instead of sugars
        // received.
        val richestModel =
            ItemRankingUserModel(
                model.richest_user.avatar,
                model.richest_user.user_name,
                model.richest_user.user_id,
                "",
                model.richest_user.is_vip == "1",
                if (model.richest_user.is_verify != "2") VerifyType.NONE else {
                    if (model.richest_user.verify_type == "baby_beautiful") {
                        VerifyType.BEAUTY
                    } else {
                        VerifyType.INCOME
                    }
                },
                "${ResourceUtils.getString(R.string.coins)} ${model.richest_user.cost_coins_count}"
            )

        // The date label and both user models go into a single row model, so each week produces
        // one list item.
        val item = ItemWeeklyUserModel(prefix, hottestModel, richestModel)

        return ItemWeeklyUserViewModel(item).toObservable()
    }
}
