package com.ixbeno.ui.base

import com.ixbeno.utils.DeviceUtils

/**
 * Stateless singleton, so every post reuses the same instance.
 */
internal object DeferredInitTask : Runnable {
    override fun run() {
        DeviceUtils.initialize()
    }
}
