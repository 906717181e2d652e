/*
 * Shows the user's own meetups in a request-backed list and controls a create button. The list
 * request is handed canCreate, which enables the button from an item count and a device privilege
 * flag, while a companion flag gates clicks around reloads. A click gathers the meetup types
 * already listed, shows a type dialog and opens PostMeetupActivity through the start launcher.
 * Returning from that screen, or a callback from an item view, pushes Refresh into the list after
 * 200 ms.
 */
package com.ixbeno.ui.meetup

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.Refresh
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.content.response.Meetup
import com.ixbeno.dialog.showMeetupTypeDialog
import com.ixbeno.items.meetup.ItemMeetupModel
import com.ixbeno.items.meetup.ItemMyMeetupView
import com.ixbeno.items.meetup.MeetupModelMapper
import com.ixbeno.items.meetup.MeetupViewModel
import com.ixbeno.network.request.MyMeetupListRequest
import com.ixbeno.network.request.account.DevicePrivilegeRequest
import com.ixbeno.network.request.account.boardForbidden
import com.ixbeno.network.request.account.messageForbidden
import com.ixbeno.network.request.account.momentsForbidden
import com.ixbeno.network.request.account.storyForbidden
import com.ixbeno.ui.base.BaseRequestListActivity
import com.ixbeno.ui.base.RequestListViewModel
import com.ixbeno.utils.extensions.registerStartActivityForResult

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MyMeetupActivity : BaseRequestListActivity<Meetup>() {

    override val layoutId: Int
        get() = R.layout.activity_my_meet_up

    /**
     * The request gets canCreate as a callback taking an item count.
     */
    override fun createDataSource(): MyMeetupListRequest =
        MyMeetupListRequest(::canCreate)

    /**
     * Runs when the launched screen returns. After 200 ms it pushes Refresh into the list view model's
     * action stream.
     */
    val start: ActivityResultLauncher<Intent> = registerStartActivityForResult {
        lifecycleScope.launch {
            delay(200)
            recyclerViewModel.action.onNext(Refresh)
        }
    }

    /**
     * The button's enabled state carries the size and privilege limits; createEnabled only reopens
     * clicks, and only 200 ms later.
     */
    private fun canCreate(itemSize: Int) {
        lifecycleScope.launch {
            delay(200)
            createEnabled = true
        }
        // Example: 2 items with boardForbidden 0 enables it; 3 items, or any non-zero
        // boardForbidden, disables it.
        findViewById<TextView>(ViewIds.tvCreate).isEnabled =
            itemSize < 3 && DevicePrivilegeRequest.boardForbidden == 0
    }

    override fun buildItem(position: Int, model: Meetup): io.reactivex.Observable<RecyclerItemViewModel<out com.adgvcxz.IModel>> =
        MeetupViewModel(MeetupModelMapper.toMeetupModel(model)).toObservable()

    /**
     * Clicks are ignored from here until createEnabled is set true again.
     */
    override fun onRefreshStart() {
        createEnabled = false
    }

    override fun getNoDataTextRes(): Int = R.string.blank

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.setTitle(ResourceUtils.getString(R.string.my_meetup))
        findViewById<TextView>(ViewIds.tvCreate).setOnClickListener {
            if (createEnabled) {
                // Types of items whose model is not ItemMeetupModel are skipped.
                val types = items.map { it.currentModel() }
                    .filterIsInstance<ItemMeetupModel>().map { it.meetupType }
                showMeetupTypeDialog(types) {
                    // Using start makes the list refresh on return.
                    PostMeetupActivity.start(this, start, it)
                }
            }
        }
    }

    override fun createItemView(viewModel: RecyclerItemViewModel<out com.adgvcxz.IModel>): ItemMyMeetupView =
        ItemMyMeetupView {
            // Same delayed Refresh push as start, triggered from an item view.
            lifecycleScope.launch {
                delay(200)
                this@MyMeetupActivity.recyclerViewModel.action.onNext(Refresh)
            }
        }

    /**
     * The flag lives in the companion, so every instance of this activity shares it.
     */
    companion object {
        // Cleared when the list reloads, set again shortly after the item count is known
        private var createEnabled: Boolean = false

        fun isCreateEnabled(): Boolean = createEnabled

        fun setCreateEnabled(enabled: Boolean) {
            createEnabled = enabled
        }
    }
}
