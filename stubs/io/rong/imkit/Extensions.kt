// Stand-in for RongCloud IMKit's extension pieces (io.rong.imkit.IExtensionModule, DefaultExtensionModule,
// RongExtensionManager, IExtensionClickListener): the modules that give the conversation input bar its
// plugins, and the input bar's callbacks.
package io.rong.imkit

import android.view.MotionEvent
import android.view.View
import io.rong.imkit.plugin.DefaultLocationPlugin
import io.rong.imkit.plugin.IPluginModule
import io.rong.imkit.plugin.ImagePlugin
import io.rong.imlib.model.Conversation

interface IExtensionModule {
    fun getPluginModules(conversationType: Conversation.ConversationType?): MutableList<IPluginModule>
}

/** The module RongIM.init registers: an image and a location plugin. */
open class DefaultExtensionModule : IExtensionModule {
    override fun getPluginModules(conversationType: Conversation.ConversationType?): MutableList<IPluginModule> =
            mutableListOf(ImagePlugin(), DefaultLocationPlugin())
}

class RongExtensionManager private constructor() {
    private val modules = ArrayList<IExtensionModule>()

    val extensionModules: List<IExtensionModule>
        get() = modules.toList()

    fun registerExtensionModule(module: IExtensionModule) {
        if (module !in modules) modules.add(module)
    }

    fun unregisterExtensionModule(module: IExtensionModule) {
        modules.remove(module)
    }

    companion object {
        private val instance = RongExtensionManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** What the input bar (RongExtension) tells its conversation. */
interface IExtensionClickListener {
    fun onSendToggleClick(v: View, text: String)
    fun onImageResult(selectedMedias: LinkedHashMap<String, Int>?, origin: Boolean)
    fun onVoiceInputToggleTouch(v: View, event: MotionEvent)
}
