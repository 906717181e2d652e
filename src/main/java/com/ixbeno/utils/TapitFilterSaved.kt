/*
 * Declares a singleton object with no members, usable as one shared value.
 */
package com.ixbeno.utils

object TapitFilterSaved
