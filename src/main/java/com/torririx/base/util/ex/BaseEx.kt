/*
 * Reads screen size, system-bar heights and the app's version name, mostly through
 * BaseApplication.context, so it needs the application set up first. The status and navigation bar
 * heights come from platform dimen resources and are read once, lazily, then cached for the life
 * of the process. The version name falls back to an empty string when the package lookup fails.
 */
package com.torririx.base.util.ex

import android.app.Activity
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.DisplayMetrics
import com.torririx.base.BaseApplication

/**
 * Subtracts the usable display height from the real display height. For example, a real height of
 * 2340 and a usable height of 2214 give 126; the result is 0 when they are equal or below API 17.
 */
fun computeNavigationBarHeight(activity: Activity): Int {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val dm = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(dm)
            // dm is reused, so the usable height must be read before getRealMetrics overwrites it.
            val widthPixels = dm.heightPixels
            activity.windowManager.defaultDisplay.getRealMetrics(dm)
            val heightPixels = dm.heightPixels
            return if (heightPixels > widthPixels) (heightPixels - widthPixels) else 0
        }
        return 0
    }

fun getScreenWidth(): Int {
    return BaseApplication.context.resources.displayMetrics.widthPixels
}

val navigationBarHeight  by lazy {
    // getIdentifier returns 0 when the dimen is absent, and getDimensionPixelSize then throws on
    // first access.
    val resourceId = BaseApplication.context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
    BaseApplication.context.resources.getDimensionPixelSize(resourceId)
}

private val statusBarHeightPx by lazy {
    val resourceId = BaseApplication.context.resources.getIdentifier("status_bar_height", "dimen", "android")
    BaseApplication.context.resources.getDimensionPixelSize(resourceId)
}

fun getStatusBarHeight(): Int = statusBarHeightPx

/**
 * The JVM name avoids a clash with getStatusBarHeight() above, which would share the default
 * getter name.
 */
@get:JvmName("statusBarHeightValue")
val statusBarHeight: Int get() = statusBarHeightPx

val versionName by lazy {
    try {
        val packageInfo: PackageInfo = BaseApplication.context.packageManager.getPackageInfo(BaseApplication.context.packageName, 0)
        packageInfo.versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        ""
    }
}
