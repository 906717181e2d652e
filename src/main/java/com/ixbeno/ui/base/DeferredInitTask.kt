/*
 * Runnable that starts ad initialization once it is posted from BaseActivity.postDeferredInit.
 */
package com.ixbeno.ui.base

import com.ixbeno.utils.AdManager

internal object DeferredInitTask : Runnable {
    override fun run() {
        AdManager.initialize()
    }
}
