/*
 * Shows one ranking list of users. The value of `type`, read from the "data" argument, decides
 * both the request and the figure shown on each row: "1" shows sugars received, "2" shows coins
 * spent, and any other value shows no figure. `createDataSource` builds a `RankingListRequest`
 * from that type. Each `RankingUser` is mapped by `toUserItem` into an `ItemRankingUserModel` that
 * an `ItemRankingUserViewModel` wraps. `transformEvent` merges `UserTypeUpdated` bus events into
 * the fragment's event stream as `Refresh`.
 */
package com.ixbeno.ui.find.ranking

import androidx.core.os.bundleOf
import com.adgvcxz.IEvent
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.Refresh
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.content.response.RankingUser
import com.ixbeno.items.find.ItemRankingUserModel
import com.ixbeno.items.find.ItemRankingUserView
import com.ixbeno.items.find.ItemRankingUserViewModel
import com.ixbeno.network.request.find.RankingListRequest
import com.ixbeno.ui.base.BaseRequestFragment
import com.ixbeno.ui.base.RequestListViewModel
import com.ixbeno.utils.UserTypeUpdated
import com.ixbeno.utils.enums.VerifyType
import io.reactivex.Observable

class RankingListFragment : BaseRequestFragment<RankingUser>() {

    /**
     * Read once, on first access; it becomes an empty string when there are no arguments or no
     * "data" key, and an empty string falls into the no-figure branch.
     */
    private val typeLazy = lazy { arguments?.getString("data").orEmpty() }
    val type by typeLazy

    private fun toUserItem(user: RankingUser): ItemRankingUserModel {
        val number =
            when (type) {
                "1" ->
                    "${ResourceUtils.getString(R.string.sugars)} ${user.received_sugars_count}"
                "2" ->
                    "${ResourceUtils.getString(R.string.coins)} ${user.cost_coins_count}"
                else -> ""
            }

        // Only `is_verify` equal to "2" counts as verified; then "baby_beautiful" maps to BEAUTY
        // and any other `verify_type` to INCOME, so `is_verify` "1" with "baby_beautiful" still
        // yields NONE.
        val verifyType =
            if (user.is_verify != "2") VerifyType.NONE
            else {
                if (user.verify_type == "baby_beautiful") VerifyType.BEAUTY
                else VerifyType.INCOME
            }

        // VIP is true only for the exact string "1"; the figure text was built above, for example
        // "<sugars label> 120" for type "1".
        return ItemRankingUserModel(
            user.avatar,
            user.user_name,
            user.user_id,
            user.ranking,
            user.is_vip == "1",
            verifyType,
            number
        )
    }

    override fun transformEvent(event: Observable<IEvent>): Observable<IEvent> {
        // Every UserTypeUpdated posted on RxBusUtils updates the request's user type before Refresh is
        // emitted. The cast throws if model is not a RequestListViewModel.
        val refresh =
            RxBusUtils.toObservable(UserTypeUpdated::class.java).map {
                (model as RequestListViewModel<*, *>).request.also { v ->
                    if (v is RankingListRequest) {
                        v.updateUserType()
                    }
                }
                // The request object returned by `also` is discarded; each bus event becomes
                // exactly one `Refresh`.
                Refresh
            }

        // Bus-driven Refresh values are interleaved with the incoming events in one stream.
        return Observable.mergeArray<IEvent>(event, refresh)
    }

    override fun createItemView(viewModel: RecyclerItemViewModel<out com.adgvcxz.IModel>) = ItemRankingUserView()

    /**
     * This is where `type` is first read in the request path, so the arguments must already be
     * set, which `newInstance` does.
     */
    override fun createDataSource() = RankingListRequest(type)

    override val pageSize: Int
        get() = Int.MAX_VALUE

    override fun createItemModel(
        position: Int,
        model: RankingUser
    ): Observable<RecyclerItemViewModel<out com.adgvcxz.IModel>> {
        return ItemRankingUserViewModel(toUserItem(model)).toObservable()
    }

    companion object RankingFragmentFactory {

        /**
         * Stores the type under "data", the same key `typeLazy` reads back.
         */
        fun newInstance(type: String): RankingListFragment {
            return RankingListFragment().apply {
                arguments = bundleOf("data" to type)
            }
        }
    }
}
