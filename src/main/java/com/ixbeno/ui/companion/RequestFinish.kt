package com.ixbeno.ui.companion

/**
 * Posted once the price list has loaded, so the service screen can check the chips of the
 * services chosen before.
 */
object RequestFinish
