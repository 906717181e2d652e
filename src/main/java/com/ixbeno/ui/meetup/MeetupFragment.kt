/*
 * Shows a paged list of meetups loaded by MeetupListRequest, wrapping each Meetup in a
 * MeetupViewModel that ItemMeetupView renders. App-wide MeetupPosted and UserTypeUpdated signals
 * become Refresh events, and MeetupDeleted and BlockUser signals become RemoveData mutations.
 * Those mutations hold the indices that match in the list as it stands when the signal arrives.
 * When the list is empty, the fragment refreshes OrderCache and turns the no-data button into a
 * "post meetup" button, which is clickable only when boardForbidden is 0.
 */
package com.ixbeno.ui.meetup

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.updateLayoutParams
import com.adgvcxz.IEvent
import com.adgvcxz.IModel
import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.Refresh
import com.adgvcxz.recyclerviewmodel.RecyclerModel
import com.adgvcxz.recyclerviewmodel.RemoveData
import com.torririx.base.util.ex.color
import com.torririx.base.util.ex.dpToPx
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.content.response.Meetup
import com.ixbeno.dialog.showMeetupTypeDialog
import com.ixbeno.items.meetup.ItemMeetupModel
import com.ixbeno.items.meetup.ItemMeetupView
import com.ixbeno.items.meetup.MeetupModelMapper
import com.ixbeno.items.meetup.MeetupViewModel
import com.ixbeno.network.request.MeetupListRequest
import com.ixbeno.network.request.account.DevicePrivilegeRequest
import com.ixbeno.network.request.account.boardForbidden
import com.ixbeno.network.request.account.messageForbidden
import com.ixbeno.network.request.account.momentsForbidden
import com.ixbeno.network.request.account.storyForbidden
import com.ixbeno.ui.base.BaseRecyclerViewModel
import com.ixbeno.ui.base.BaseRequestFragment
import com.ixbeno.utils.MeetupPosted
import com.ixbeno.utils.BlockUser
import com.ixbeno.utils.MeetupDeleted
import com.ixbeno.utils.OrderCache
import com.ixbeno.utils.UserTypeUpdated
import com.ixbeno.utils.extensions.registerStartActivityForResult
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import top.defaults.drawabletoolbox.DrawableBuilder

class MeetupFragment : BaseRequestFragment<Meetup>() {

    // The activity result is not used
    private val launcher: ActivityResultLauncher<Intent> = registerStartActivityForResult { }

    override fun createItemView(viewModel: RecyclerItemViewModel<out IModel>): ItemMeetupView {
        return ItemMeetupView(this)
    }

    override fun createDataSource(): MeetupListRequest {
        return MeetupListRequest()
    }

    override fun createItemModel(position: Int, model: Meetup): Observable<MeetupViewModel> {
        // The mapper converts the network Meetup into the item model once, and the result is
        // emitted as a single-item Observable.
        return MeetupViewModel(MeetupModelMapper.toMeetupModel(model)).toObservable()
    }

    /**
     * User events pass through unchanged; any MeetupPosted or UserTypeUpdated event triggers a list
     * refresh 200 ms later.
     */
    override fun transformEvent(event: Observable<IEvent>): Observable<IEvent> {
        return Observable.merge(
                event,
                Observable.merge<Any>(
                        MeetupPosted::class.java.toObservable(),
                        UserTypeUpdated::class.java.toObservable()
                ).delay(200, TimeUnit.MILLISECONDS)
                        .map { Refresh }
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        val deleteEvents = MeetupDeleted::class.java.toObservable()
        // The cast is unchecked; it assumes the fragment's model is the recycler view model for
        // Meetup, and a different model type would fail when this runs.
        val deleteModel = model as BaseRecyclerViewModel<Meetup>
        val delete = deleteEvents.flatMap { view ->
            val items = (deleteModel.currentModel() as RecyclerModel).items
            // Indices come from the items at the moment each delete signal arrives. For example,
            // with item ids [a, b, a] and a deleted id of a, the result is [0, 2], so duplicate
            // entries are all removed together.
            val indexs = items.map { it.currentModel() }.mapIndexed { index, diffableItem ->
                Pair(index, (diffableItem is ItemMeetupModel) && diffableItem.id == view.id)
            }.filter { it.second }.map { it.first }
            // If no item matches, nothing is emitted, so a deletion from another screen leaves
            // this list untouched.
            if (indexs.isEmpty()) {
                Observable.empty<IMutation>()
            }else {
                RemoveData(indexs).toObservable()
            }
        }
        val blockEvents = BlockUser::class.java.toObservable()
        val blockModel = model as BaseRecyclerViewModel<Meetup>
        val block = blockEvents.flatMap { view ->
            val items = (blockModel.currentModel() as RecyclerModel).items
            val indexs = items.map { it.currentModel() }.mapIndexed { index, diffableItem ->
                Pair(index, (diffableItem is ItemMeetupModel) && diffableItem.userId == view.user)
            }.filter { it.second }.map { it.first }
            if (indexs.isEmpty()) {
                Observable.empty<IMutation>()
            }else {
                RemoveData(indexs).toObservable()
            }
        }
        // Regular mutations, deletions and blocks are interleaved in arrival order.
        return Observable.merge(mutation, delete, block)
    }

    override fun emptyItems(): Observable<out RecyclerItemViewModel<out IModel>> {
        // Each refresh emission is swallowed, so no placeholder items are added, but an error from
        // the refresh still reaches the list.
        return OrderCache.refresh(false).flatMap {
            Observable.empty<RecyclerItemViewModel<out IModel>>()
        }
    }

    override fun getNoDataTextResId(): Int {
        return R.string.blank
    }

    override fun hideNoDataFilter(button: TextView?) {
        button?.apply {
            setText(R.string.post_meetup.string)
            // Only when boardForbidden is 0 does the button get the c101 background and a click
            // handler; any other value gives the c5 background and sets no listener.
            if (DevicePrivilegeRequest.boardForbidden == 0) {
                background = DrawableBuilder()
                        .solidColor(R.color.c101.color)
                        .rounded()
                        .build()
                setOnClickListener {
                    val activity = requireActivity()
                    // The dialog receives an empty list, and the type the user picks is forwarded
                    // to PostMeetupActivity through the pre-registered launcher.
                    activity.showMeetupTypeDialog(emptyList()) {
                        PostMeetupActivity.start(requireActivity(), launcher, it)
                    }
                }
            }else {
                background = DrawableBuilder()
                        .solidColor(R.color.c5.color)
                        .rounded()
                        .build()
            }
            setTextColor(R.color.c6.color)
            updateLayoutParams<ViewGroup.LayoutParams> {
                // The dp sizes are converted to pixels and truncated to Int, so fractional pixels
                // are dropped.
                width = 220.dpToPx().toInt()
                height = 40.dpToPx().toInt()
            }
            visibility = View.VISIBLE
        }
    }


}
