/*
 * Guards the inherited audio-call button with canSendMediaMessage. The call opens only when the
 * first flag is true, and the second flag is saved to ConsumeManager.isVideoCalling before it
 * opens.
 */
package com.ixbeno.utils.rong

import androidx.fragment.app.Fragment
import com.adgvcxz.addTo
import com.torririx.base.BaseFragment
import com.ixbeno.ui.message.ConversationFragmentEx
import com.ixbeno.utils.ConsumeManager
import io.rong.callkit.AudioPlugin
import io.rong.imkit.RongExtension

class SudyAudioPlugin : AudioPlugin() {

    override fun onClick(currentFragment: Fragment, extension: RongExtension) {
        val subscription = canSendMediaMessage(currentFragment.requireContext(), extension.targetId)
            .filter {
                // False results stop here, so super.onClick never runs for a denied target.
                return@filter it.first
            }
            .doOnNext {
                ConsumeManager.isVideoCalling = it.second
            }
            .subscribe({
                super.onClick(currentFragment, extension)
            }, {
                it.printStackTrace()
            })
        // Only these two fragment types collect the subscription into their disposables.
        when (currentFragment) {
            is BaseFragment<*, *> -> subscription.addTo(currentFragment.disposables)
            is ConversationFragmentEx -> subscription.addTo(currentFragment.disposables)
        }
    }
}
