/*
 * Top-level helpers for reaching the application instance, opening the app's store page, checking
 * device features and producing the language, version, time zone and device id strings. Most of
 * them go through the application obtained by casting BaseApplication.context, so that context
 * must already be set and be a SudyApplication. getDeviceId stores its result in default
 * preferences, and later calls reuse the stored value instead of computing a new one.
 */
package com.ixbeno.utils.extensions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.torririx.base.BaseApplication
import com.torririx.base.util.DefaultPreferenceStore
import com.ixbeno.SudyApplication
import com.ixbeno.isEnabled
import com.ixbeno.utils.info.AppInfo
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * The cast fails if the base context is null or of another type.
 */
val app: SudyApplication
    get() = BaseApplication.context as SudyApplication

val appChannel get() = AppInfo.channel()

fun Context.openMarket() = packageName.let { packageName ->
    openMarketDetails(packageName)
}

/**
 * The getter runs again on every access, so it reflects the current GPS provider state.
 */
val isGpsEnabled get() = app.getSystemService(Context.LOCATION_SERVICE).let { manager ->
    manager as LocationManager
    manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
}

/**
 * Computed once per process: true only when the device reports neither a permanent menu key nor a
 * hardware back key.
 */
val hasNavigationBar by lazy {
    ViewConfiguration.get(app).run {
        !hasPermanentMenuKey() and !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
    }
}

/**
 * Case-insensitive, so "HUAWEI" and "Huawei" both match.
 */
val isHuawei by lazy { "huawei".equals(Build.MANUFACTURER, true) }


fun Context.openMarketDetails(appPackageName: String) {
    val uri: Uri = Uri.parse("market://details?id=$appPackageName")
    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
    try {
        packageManager.getPackageInfo("com.android.vending", 1)
        goToMarket.setPackage("com.android.vending")
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    // When no app handles the intent, the launch fails silently.
    try {
        startActivity(goToMarket)
    } catch (e: ActivityNotFoundException) {
    }
}

fun getLanguageTag(): String {
    var language = Locale.getDefault().language
    // Only Chinese is rewritten, to the simplified-script tag: "zh" becomes "zh-Hans", while "en"
    // stays "en".
    if (language == "zh") {
        language = "zh-Hans"
    }
    return language
}

fun getAppVersionName(): String {
    return AppInfo.versionName()
}

fun getTimeZoneName(): String {
    // Passing false returns the standard-time name, even while daylight saving is in effect.
    return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
}

/**
 * A cached "androidId" is returned first. Otherwise isEnabled picks the source. The random UUID
 * is kept under its own key and reused until preferences are cleared.
 */
fun getDeviceId(): String {
    val pref = DefaultPreferenceStore.preferences

    var deviceId: String = pref.getString("androidId", "")
    if (!deviceId.isNullOrEmpty()) return deviceId


    if (isEnabled) {
        // A null ANDROID_ID is stored as empty, so the next call misses the cache and queries the
        // system again.
        deviceId = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        pref.edit().run {
            putString("androidId", deviceId)
            apply()
        }
    } else {
        deviceId = pref.getString("Unique ID", "")
        if (deviceId.isEmpty()) {
            // No stored id yet: generate one and keep it
            deviceId = UUID.randomUUID().toString()
            pref.edit().run {
                putString("Unique ID", deviceId)
                apply()
            }
        }
    }
    return deviceId
}
