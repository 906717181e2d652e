/*
 * Failure message holder; data class equality compares the message text.
 */
package com.torririx.base.util

data class ShowFailedToast(val message: String)
