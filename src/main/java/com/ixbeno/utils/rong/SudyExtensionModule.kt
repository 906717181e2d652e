/*
 * Supplies the chat input's plugin list, replacing the defaults with the four gated plugins.
 */
package com.ixbeno.utils.rong

import io.rong.imkit.DefaultExtensionModule
import io.rong.imkit.plugin.IPluginModule
import io.rong.imlib.model.Conversation

class SudyExtensionModule : DefaultExtensionModule() {
    /**
     * The conversation type is ignored, so every conversation gets the same list in this order.
     */
    override fun getPluginModules(conversationType: Conversation.ConversationType?): MutableList<IPluginModule> {
        return mutableListOf(
            SudyImagePlugin(),
            SudyLocationPlugin(),
            SudyAudioPlugin(),
            SudyVideoPlugin()
        )
    }
}
