/*
 * Keeps the running application in context once onCreate runs, unless a subclass's isCurrent
 * returns false.
 */
package com.torririx.base

import androidx.multidex.MultiDexApplication

open class BaseApplication : MultiDexApplication() {

    companion object {
        lateinit var context: BaseApplication
    }

    override fun onCreate() {
        super.onCreate()
        if (isCurrent()) {
            context = this
        }
    }

    open fun isCurrent(): Boolean {
        return true
    }
}
