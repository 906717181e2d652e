/*
 * Shows a premium row for blocking messages and drives its switch through a server request. The
 * starting state comes from the cached user flag, but only for VIP users. A switch event is
 * emitted at once, so the UI updates before the request. The request's result then either saves
 * the new value or emits the opposite value to undo it.
 */
package com.ixbeno.items.vip

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.request.VipBlockMessageSwitch
import com.ixbeno.utils.SetBoolean
import io.reactivex.Observable

class BlockMessagesItem(
    enabled: Boolean = if (UserService.isVip) UserService.userCache?.getBoolean("BlokeMessage") ?: false
    else
        false
) :
    PremiumItem(
        R.mipmap.ic_premium_block_messages,
        ResourceUtils.getString(R.string.block_messages),
        ResourceUtils.getString(R.string.cannot_receive_messages),
        enabled
    ){

    override fun mutate(event: IEvent): Observable<IMutation> {
        return when (event) {
            is SetBoolean -> {
                var isEnabled = event.value
                Observable.concat(event.toObservable(), VipBlockMessageSwitch(if (event.value) "1" else "0").request().flatMap {
                    // On failure, revert the switch to its previous state
                    if (it.success != "1") {
                        // For example, a failed attempt to turn blocking on emits
                        // SetBoolean(false).
                        Observable.just(SetBoolean(!isEnabled))

                    } else {
                        UserService.userCache?.edit()?.apply {
                            putBoolean("BlokeMessage", isEnabled)
                            apply()
                        }
                        Observable.empty()
                    }
                })
            }
            else -> super.mutate(event)
        }
    }
}
