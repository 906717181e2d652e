/*
 * Loads one recommendation list for the type code passed in its arguments. That code feeds
 * FindSomeoneRequest, and each PushUser result is turned into an ItemUserCardViewModel shown
 * through ItemUserInfoView. While its layout is bound, the fragment also listens for BlockUser
 * events and removes the matching users' cards from the list.
 */
package com.ixbeno.ui.recommend

import android.os.Bundle
import android.view.View
import com.adgvcxz.IModel
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.RemoveData
import com.torririx.base.util.ex.toObservable
import com.ixbeno.content.response.PushUser
import com.ixbeno.content.response.UserInfo
import com.ixbeno.items.find.ItemUserCardViewModel
import com.ixbeno.items.find.ItemUserCardModel
import com.ixbeno.items.find.ItemUserInfoView
import com.ixbeno.network.request.find.FindSomeoneRequest
import com.ixbeno.ui.base.BaseRequestFragment
import com.ixbeno.utils.BlockUser
import io.reactivex.Observable

class RecommendFragment : BaseRequestFragment<PushUser>() {

    companion object {
        /**
         * The code is stored under "data", the same key RecommendActivity reads from its intent,
         * and is read back in createDataSource.
         */
        fun newInstance(type: String): RecommendFragment {
            return RecommendFragment().apply {
                arguments = Bundle().apply {
                    putString("data", type)
                }
            }
        }
    }

    override fun createItemView(viewModel: RecyclerItemViewModel<out IModel>): ItemUserInfoView {
        return ItemUserInfoView()
    }

    override fun createDataSource(): FindSomeoneRequest {
        // With no arguments the request gets an empty type string instead of failing.
        return FindSomeoneRequest(arguments?.getString("data") ?: "")
    }

    /**
     * Copies PushUser into UserInfo field by field. A null education or net_assets becomes "", and
     * a null greeting_words falls back to signature.
     */
    override fun createItemModel(position: Int, model: PushUser): Observable<out RecyclerItemViewModel<out IModel>> {
        return ItemUserCardViewModel(
            UserInfo(
                model.audio_count,
                model.avatar,
                model.birthday,
                model.birthday_timestamp,
                model.city,
                model.contact_info_type,
                model.country,
                model.education ?: "",
                model.greeting_words ?: model.signature,
                model.images_count,
                model.is_certified,
                model.is_certified_student,
                model.is_verify,
                model.is_vip,
                model.last_login_time,
                model.latitude,
                model.longitude,
                model.nearby,
                model.net_assets ?: "",
                model.occupation,
                model.online_date,
                model.realname,
                model.sex,
                model.signature,
                model.state,
                model.type,
                model.user_id,
                model.verify_type,
                model.video_count
            )
        ).toObservable()

    }

    override fun View.initBindLayout() {
        // The subscription is added to disposables, so it ends whenever that container is cleared.
        BlockUser::class.java.toObservable()
            .subscribe { model ->
                val action = viewModel.recyclerViewModel.action
                // positions of the listed users matching the blocked user
                val userIds = viewModel.recyclerViewModel.currentModel().items.map { it.currentModel() }
                    .mapIndexed { index, item ->
                        index to if (item is ItemUserCardModel) {
                            // Only user card models can match; any other item type is never
                            // removed.
                            item.userId == model.user
                        } else {
                            false
                        }
                    }.filter { it.second }.map { it.first }

                // Passes the indices of every matching card, for example [0, 3] if the blocked
                // user appears twice; the list is empty when the user is not shown.
                action.onNext(RemoveData(userIds))
            }.addTo(disposables)
    }
}
