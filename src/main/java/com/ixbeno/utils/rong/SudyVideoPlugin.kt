/*
 * Uses the same gate as the audio plugin but for the inherited video call: canSendMediaMessage
 * must emit true before super.onClick runs, and its second flag goes to
 * ConsumeManager.isVideoCalling first.
 */
package com.ixbeno.utils.rong

import androidx.fragment.app.Fragment
import com.adgvcxz.addTo
import com.torririx.base.BaseFragment
import com.ixbeno.ui.message.ConversationFragmentEx
import com.ixbeno.utils.ConsumeManager
import io.rong.callkit.VideoPlugin
import io.rong.imkit.RongExtension

class SudyVideoPlugin : VideoPlugin() {
    override fun onClick(currentFragment: Fragment, extension: RongExtension) {
        val subscription = canSendMediaMessage(currentFragment.requireContext(), extension.targetId)
            .filter {
                return@filter it.first
            }
            .doOnNext {
                // This is set in doOnNext so the flag is in place before super.onClick runs in
                // subscribe.
                ConsumeManager.isVideoCalling = it.second
            }
            .subscribe({
                super.onClick(currentFragment, extension)
            }, {
                it.printStackTrace()
            })
        // Fragments of other types do not keep this subscription.
        when (currentFragment) {
            is BaseFragment<*, *> -> subscription.addTo(currentFragment.disposables)
            is ConversationFragmentEx -> subscription.addTo(currentFragment.disposables)
        }
    }
}
