/*
 * Singleton store using the fixed preferences file, since its name is null.
 */
package com.torririx.base.util

object DefaultPreferenceStore : PreferenceStore(null)
