/*
 * Gates the inherited image picker behind MessageManager.evaluatePermission and shows the returned
 * permission prompt instead when chatting is not allowed.
 */
package com.ixbeno.utils.rong

import androidx.fragment.app.Fragment
import com.ixbeno.UserService
import com.ixbeno.ui.message.MessageMaskAdapter
import com.ixbeno.utils.MessageManager
import io.rong.imkit.RongExtension
import io.rong.imkit.plugin.ImagePlugin

class SudyImagePlugin : ImagePlugin() {

    override fun onClick(currentFragment: Fragment, extension: RongExtension) {
        // The condition handed to the check holds only for users who are not type D and only once
        // MessageMaskAdapter.textConsumed is set.
        val permission = MessageManager.evaluatePermission(extension.targetId) {
            !UserService.isTypeD() && MessageMaskAdapter.textConsumed
        }
        if (permission.canChat) {
            super.onClick(currentFragment, extension)
        } else {
            permission.permission?.show(
                currentFragment.requireContext(),
                3,
                extension.targetId
            )
        }
    }
}
