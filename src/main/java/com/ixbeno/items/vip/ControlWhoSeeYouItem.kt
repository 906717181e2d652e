package com.ixbeno.items.vip

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.request.VipControlWhoSeeSwitch
import com.ixbeno.utils.SetBoolean
import io.reactivex.Observable

/**
 * Two hint strings are joined with a newline into one text argument.
 */
class ControlWhoSeeYouItem : PremiumSwitchExtraItem(
    R.mipmap.ic_premium_control_who_see_you,
    ResourceUtils.getString(R.string.control_who_see_you),
    ResourceUtils.getString(R.string.only_be_shown_to_certain),
    ResourceUtils.getString(R.string.only_users_i_have_liked),
    ResourceUtils.getString(R.string.once_turned_on) + "\n" + ResourceUtils.getString(R.string.effective_in_nearby),
    if (UserService.isVip) UserService.userCache?.getBoolean("ControlSeeYout", false) ?: false
    else
        false
)

{

    override fun mutate(event: IEvent): Observable<IMutation> {
        return when (event) {
            is SetBoolean -> {
                // Read before this event is applied, so it is the state a failure goes back to.
                val previous = currentModel().isChecked
                // A non-success result emits the previous state, so the switch reverts. On success the
                // same value is saved and emitted again.
                Observable.concat(event.toObservable(), VipControlWhoSeeSwitch(if (event.value) "1" else "0")
                    .request()
                    .flatMap {
                        if (it.success == "1") {
                            UserService.userCache?.edit()?.apply {
                                putBoolean("ControlSeeYout", event.value)
                                apply()
                            }
                            Observable.just(SetBoolean(event.value))
                        } else Observable.just(SetBoolean(previous))
                    })
            }
            else -> super.mutate(event)
        }
    }
}
