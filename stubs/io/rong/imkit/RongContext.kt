// Stand-in for RongCloud IMKit's io.rong.imkit.RongContext: present once RongIM.init has run.
package io.rong.imkit

import android.content.Context

class RongContext private constructor(val context: Context) {
    companion object {
        private var instance: RongContext? = null

        @JvmStatic
        fun getInstance() = instance

        internal fun create(context: Context) {
            if (instance == null) instance = RongContext(context.applicationContext)
        }
    }
}
