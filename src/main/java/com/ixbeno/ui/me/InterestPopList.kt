/*
 * Handles an orientation pick: the label's position in orientation_arr plus UserService.isMale
 * gives a sex filter code, sent via ChangeSexFilter only if the label differs from the shown one;
 * success flags the activity and updates the stored user.
 */
package com.ixbeno.ui.me

import android.widget.TextView
import com.adgvcxz.addTo
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.post
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.request.ChangeSexFilter
import com.ixbeno.utils.RefreshStory
import com.ixbeno.utils.extensions.showLoading

internal class InterestPopList(private val activity: EditProfileActivity) : Function2<String, Int, Unit> {
    override fun invoke(string: String, index: Int) {
        val orientations = ResourceUtils.getStringArray(R.array.orientation_arr)
        val indexOf = orientations.indexOf(string)
        // Maps the chosen orientation to the sex filter value sent to the server
        val sexNum = when (indexOf) {
            // Index 0 gives 2 for a male user and 3 otherwise; index 2 gives 1 for everyone; any
            // other index, including -1 for an unknown label, swaps the first mapping.
            0 -> if (UserService.isMale) "2" else "3"
            2 -> "1"
            else -> if (UserService.isMale) "3" else "2"
        }
        // Picking the choice already shown does nothing, so no request is sent.
        if (activity.findViewById<TextView>(ViewIds.interestedTextId).text != string) {
            activity.findViewById<TextView>(ViewIds.interestedTextId).text = string

            ChangeSexFilter(sexNum).request()
                .showLoading(100)
                .catchError()
                .doOnNext { RefreshStory.post() }
                .subscribe {
                    activity.isChangeSexFilter = true
                    UserService.changeUser {
                        sex_filter = sexNum
                    }
                }
                .addTo(activity.disposables)
        }
    }
}
