/*
 * Replaces the default location action: an allowed click opens LocationHelper's map for the target
 * user instead of the inherited behaviour, and a denied one shows the permission prompt.
 */
package com.ixbeno.utils.rong

import androidx.fragment.app.Fragment
import com.ixbeno.UserService
import com.ixbeno.ui.message.MessageMaskAdapter
import com.ixbeno.utils.MessageManager
import com.ixbeno.utils.location.LocationHelper
import io.rong.imkit.RongExtension
import io.rong.imkit.plugin.DefaultLocationPlugin

class SudyLocationPlugin : DefaultLocationPlugin() {
    override fun onClick(currentFragment: Fragment, extension: RongExtension) {
        val permission = MessageManager.evaluatePermission(extension.targetId) {
            !UserService.isTypeD() && MessageMaskAdapter.textConsumed
        }
        if (permission.canChat) {
            LocationHelper.startMapForUser(currentFragment.requireContext(), extension.targetId)
        } else {
            // A null permission leaves a denied click with no visible response.
            permission.permission?.show(
                currentFragment.requireContext(),
                3,
                extension.targetId
            )
        }
    }
}
