/*
 * Bridges the Facebook SDK share dialog to a plain success lambda. The CallbackManager receives
 * activity results forwarded through handleActivityResult and passes the share outcome to this
 * adapter. createCallbackManager must run before shareLink or handleActivityResult, because both
 * read the lateinit manager. Only success reaches successCallback; cancel and error do nothing.
 */
package com.ixbeno.utils.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog

internal class FacebookShareAdapter : FacebookCallback<com.facebook.share.Sharer.Result> {

    private lateinit var callback: CallbackManager
    /**
     * The default is a no-op, so a success with no assigned lambda has no effect.
     */
    var successCallback: () -> Unit = {}

    fun createCallbackManager() {
        callback = CallbackManager.Factory.create()
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callback.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSuccess(result: com.facebook.share.Sharer.Result) {
        successCallback()
    }

    override fun onCancel() {}

    override fun onError(error: FacebookException) {
    }

    // Always shares the site link; title, content and url are not used.
    fun shareLink(activity: Activity, title: String, content: String, url: String) {
        val shareDialog = ShareDialog(activity)
        shareDialog.registerCallback(callback, this)
        val builder = ShareLinkContent.Builder()
        builder.setContentUrl(Uri.parse("https://www.dating-app.example"))
        val shareLinkContent = builder.build()
        shareDialog.show(shareLinkContent)
    }

}
