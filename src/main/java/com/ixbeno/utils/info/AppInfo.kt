package com.ixbeno.utils.info

import com.ixbeno.utils.extensions.app

/**
 * Build facts of the installed app: its version name and the distribution channel (the
 * "channel" meta-data of the manifest, "google" when none is set).
 */
object AppInfo {
    fun versionName(): String = app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""

    fun channel(): String {
        val info = app.packageManager.getApplicationInfo(app.packageName, android.content.pm.PackageManager.GET_META_DATA)
        return info.metaData?.getString("channel") ?: "google"
    }
}
