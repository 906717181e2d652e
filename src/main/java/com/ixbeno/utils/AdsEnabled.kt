/*
 * A singleton object with no members, used only as a unique instance.
 */
package com.ixbeno.utils

object AdsEnabled
