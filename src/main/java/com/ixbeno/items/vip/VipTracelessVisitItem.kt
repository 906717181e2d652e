package com.ixbeno.items.vip

import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.utils.FlagHolder2
import io.reactivex.Observable

/**
 * Non-VIP users always start unchecked; VIP users get the stored "Traceless" flag, or false when
 * there is no cache.
 */
class VipTracelessVisitItem(isChecked: Boolean =  if (UserService.isVip) UserService.userCache?.getBoolean("Traceless", false)?:false else false) : PremiumItem(
    R.mipmap.ic_premium_traceless_visit,
    ResourceUtils.getString(R.string.traceless_visit),
    ResourceUtils.getString(R.string.wont_appear_on_visitor),
    isChecked
) {
    override fun mutate(event: com.adgvcxz.IEvent): Observable<com.adgvcxz.IMutation> {
        return when (event) {
            is FlagHolder2 -> {

                // Saved through apply(), which writes asynchronously; without a cache, only the
                // model changes.
                UserService.userCache?.edit()?.let {
                    it.putBoolean("Traceless", event.enabled)
                    it.apply()
                }

                event.toObservable()
            }
            else -> super.mutate(event)
        }
    }
}
