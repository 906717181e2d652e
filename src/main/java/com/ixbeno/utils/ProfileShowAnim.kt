/*
 * Immutable holder that keeps a number as text, not parsed.
 */
package com.ixbeno.utils

data class ProfileShowAnim(val number: String)
