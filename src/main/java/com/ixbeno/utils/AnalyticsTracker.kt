/*
 * Declares an empty singleton object with no members or supertypes.
 */
package com.ixbeno.utils

object AnalyticsTracker
