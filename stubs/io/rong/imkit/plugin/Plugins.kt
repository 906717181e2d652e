// Stand-in for RongCloud IMKit's plugins (io.rong.imkit.plugin): the buttons behind the input bar's "+".
// The image plugin lets the user pick an image (sent by the conversation); the location plugin asks the
// app's LocationProvider for a place and sends it.
package io.rong.imkit.plugin

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import io.rong.imkit.RongExtension
import io.rong.imkit.RongIM
import io.rong.imkit.fragment.ConversationFragment
import io.rong.imlib.model.Message
import io.rong.message.LocationMessage

interface IPluginModule {
    fun obtainTitle(context: Context): String
    fun onClick(currentFragment: Fragment, extension: RongExtension)
}

open class ImagePlugin : IPluginModule {
    override fun obtainTitle(context: Context) = "Image"

    override fun onClick(currentFragment: Fragment, extension: RongExtension) {
        @Suppress("DEPRECATION")
        currentFragment.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), ConversationFragment.REQUEST_IMAGE)
    }
}

open class DefaultLocationPlugin : IPluginModule {
    override fun obtainTitle(context: Context) = "Location"

    override fun onClick(currentFragment: Fragment, extension: RongExtension) {
        RongIM.currentLocationProvider?.onStartLocation(currentFragment.requireContext(), object : RongIM.LocationProvider.LocationCallback {
            override fun onSuccess(message: LocationMessage) {
                RongIM.getInstance().sendLocationMessage(Message.obtain(extension.targetId, extension.conversationType, message), null, null, null)
            }

            override fun onFailure(reason: String) {}
        })
    }
}
