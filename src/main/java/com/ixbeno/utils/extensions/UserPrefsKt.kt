/*
 * Properties backed by SharedPreferences files reached through app, fetched anew on every read and
 * write. The setters save through the KTX edit block, which applies asynchronously. Unset values
 * read as 0, 0 and true.
 */
package com.ixbeno.utils.extensions

import android.content.Context
import androidx.core.content.edit

var completedProgress: Int
    get() = app.getSharedPreferences("SUDY_USER", Context.MODE_PRIVATE)
        .getInt("PROFILE_COMPLETED", 0)
    set(value) {
        app.getSharedPreferences("SUDY_USER", Context.MODE_PRIVATE).run {
            edit {
                putInt("PROFILE_COMPLETED", value)
            }
        }
    }

var chineseCdn: Int
    get() = app.getSharedPreferences("SUDY_CONFIG", Context.MODE_PRIVATE)
        .getInt("CHINESE_CDN_", 0)
    set(enable) {
        app.getSharedPreferences("SUDY_CONFIG", Context.MODE_PRIVATE).run {
            edit {
                putInt("CHINESE_CDN_", enable)
            }
        }
    }

/**
 * Shares the SUDY_CONFIG file with chineseCdn under its own key.
 */
var emailSubscription: Boolean
    get() = app.getSharedPreferences("SUDY_CONFIG", Context.MODE_PRIVATE)
        .getBoolean("EmailSubscription", true)
    set(value) {
        app.getSharedPreferences("SUDY_CONFIG", Context.MODE_PRIVATE).edit {
            putBoolean("EmailSubscription", value)
        }
    }
