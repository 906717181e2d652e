/*
 * Shares content to Facebook, Instagram or Twitter from an activity. Facebook goes through the
 * single FacebookShareAdapter, whose callback manager is created in init. The hosting activity
 * must forward its onActivityResult calls here for a share result to reach the success lambda. For
 * Instagram and Twitter, BitmapToFileMapper writes the bitmap to a file. That file is wrapped in a
 * content or file URI and sent in an ACTION_SEND intent.
 */
package com.ixbeno.utils.share

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.FileProvider
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.utils.extensions.BitmapToFileMapper

object ShareHelper {

    private val facebookAdapter = FacebookShareAdapter()

    init {
        facebookAdapter.createCallbackManager()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        facebookAdapter.handleActivityResult(requestCode, resultCode, data)
    }

    fun shareLink(activity: Activity, url: String, success: () -> Unit) {
        facebookAdapter.shareLink(activity, "", "", url)
        // The lambda is stored on the shared adapter, so a later call replaces the one from any
        // earlier share.
        facebookAdapter.successCallback = success
    }

    fun shareToInstagram(activity: Activity, bitmap: Bitmap, success: () -> Unit) {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "image/*"
            val file = BitmapToFileMapper.apply(bitmap)
            val uri: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, ResourceUtils.getString(R.string.file_provider_authority), file)
            } else {
                uri = Uri.parse("file://" + file.absolutePath)
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            // Pinning the package means that, if the app is missing, startActivityForResult throws
            // ActivityNotFoundException. The catch block then shows the install toast.
            shareIntent.setPackage("com.instagram.android")
            activity.startActivityForResult(shareIntent, 2)
            // success runs as soon as the intent is launched, not when the share completes.
            success()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(activity, activity.getString(R.string.share_by_install_instagram), Toast.LENGTH_SHORT).show()
        }
    }

    fun shareToTwitter(activity: Activity, bitmap: Bitmap, text: String) {
        try {
            val tweetIntent = Intent(Intent.ACTION_SEND)
            tweetIntent.type = "image/*"
            val file = BitmapToFileMapper.apply(bitmap)
            val uri: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, ResourceUtils.getString(R.string.file_provider_authority), file)
            } else {
                uri = Uri.parse("file://" + file.absolutePath)
            }
            tweetIntent.putExtra(Intent.EXTRA_STREAM, uri)
            tweetIntent.putExtra(Intent.EXTRA_TEXT, "$text https://www.dating-app.example/?rel=share_from_android_app")
            val packManager = activity.packageManager
            // The method lists every activity that handles the send intent and pins the intent to
            // the composer activity by explicit component. If none matches, the loop ends and
            // nothing is launched.
            val resolvedIntentActivities = packManager.queryIntentActivities(tweetIntent, 0)
            for (info in resolvedIntentActivities) {
                if (info.activityInfo.name == "com.twitter.composer.ComposerActivity") {
                    tweetIntent.component = ComponentName(info.activityInfo.packageName, info.activityInfo.name)
                    activity.startActivityForResult(tweetIntent, 1)
                    return
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // This web fallback runs only when an exception was thrown. The text and image are not
            // passed to it.
            val tweetUrl = Uri.parse("https://twitter.com/intent/tweet")
            val intent = Intent(Intent.ACTION_VIEW, tweetUrl)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivityForResult(intent, 1)
        }

    }
}
