/*
 * Extends the RongIM conversation fragment so that sending text, images and voice is gated by a
 * check from MessageManager and each sent message is charged through ConsumeManager. All three
 * send paths call evaluatePermission for the current targetId with the same predicate, built from
 * UserService.isTypeD and MessageMaskAdapter.textConsumed. The message adapter receives the shared
 * pendingText and this fragment's disposables. A BecomeVip event redraws the messages, and
 * pendingText is reset when the view is destroyed.
 */
package com.ixbeno.ui.message

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.adgvcxz.addTo
import com.torririx.base.util.ex.toObservable
import com.ixbeno.UserService
import com.ixbeno.utils.BecomeVip
import com.ixbeno.utils.ConsumeManager
import com.ixbeno.utils.MessageManager
import io.reactivex.disposables.CompositeDisposable
import io.rong.imkit.fragment.ConversationFragment
import timber.log.Timber
import java.util.LinkedHashMap

class ConversationFragmentEx : ConversationFragment() {

    companion object {
        /**
         * Held in the companion, so every instance shares it; it is read when the adapter is built
         * and on each charge, and is cleared in onDestroyView.
         */
        var pendingText: String = ""
    }

    /**
     * clear() in onDestroyView ends the subscriptions but keeps the container usable if the view
     * is created again.
     */
    val disposables: CompositeDisposable by lazy { CompositeDisposable() }

    override fun onResolveAdapter(context: Context): MessageMaskAdapter {
        return MessageMaskAdapter(context, pendingText, disposables)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Subscribed once per created view; added to disposables so it stops with that view.
        BecomeVip::class.java.toObservable()
                .subscribe {
                    messageAdapter.notifyDataSetChanged()
                }.addTo(disposables)
        return view!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        pendingText = ""
    }

    override fun onImageResult(selectedMedias: LinkedHashMap<String, Int>?, origin: Boolean) {
        // The picker result is handled first, whatever the permission; only a non-null, non-empty
        // selection is charged.
        super.onImageResult(selectedMedias, origin)
        val permission = MessageManager.evaluatePermission(targetId) {
            !UserService.isTypeD() && MessageMaskAdapter.textConsumed
        }
        if (permission.consume && selectedMedias?.isNotEmpty() == true) {
            ConsumeManager.consumeMessage(pendingText)
        }
    }

    override fun onSendToggleClick(v: View, text: String) {
        val permission = MessageManager.evaluatePermission(targetId) {
            !UserService.isTypeD() && MessageMaskAdapter.textConsumed
        }
        // Text is charged before super sends it; an empty text is passed on without a charge.
        if (permission.canChat) {
            if (text.isNotEmpty() && permission.consume) {
                Timber.d("permission11  $permission")
                ConsumeManager.consumeMessage(pendingText)
            }
            super.onSendToggleClick(v, text)
        } else {
            // With a null permission.permission nothing is shown and nothing is sent.
            permission.permission?.show(requireContext(), 3, targetId)
        }
    }

    /**
     * Time of the last ACTION_DOWN on the voice toggle, in milliseconds.
     */
    private var lastTouchTime: Long = 0

    override fun onVoiceInputToggleTouch(v: View, event: MotionEvent) {
        val permission = MessageManager.evaluatePermission(targetId) {
            !UserService.isTypeD() && MessageMaskAdapter.textConsumed
        }
        if (permission.canChat) {
            super.onVoiceInputToggleTouch(v, event)
            // Example: DOWN at t and UP at t+1500 gives 1500 > 1000, so a charge is made; an UP at
            // t+800 or at exactly t+1000 gives none.
            if (event.action == MotionEvent.ACTION_DOWN) {
                lastTouchTime = System.currentTimeMillis()
            } else if (permission.consume &&
                    event.action == MotionEvent.ACTION_UP && System.currentTimeMillis() - lastTouchTime > 1000) {
                // A voice message held for more than a second was sent
                ConsumeManager.consumeMessage(pendingText)
            }
        } else {
            // Only on DOWN, so the later MOVE and UP events of the same press do not show the
            // prompt again.
            if (event.action == MotionEvent.ACTION_DOWN) {
                permission.permission?.show(requireContext(), 3, targetId)
            }
        }
    }
}
