package com.torririx.base.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.torririx.base.BaseApplication

open class PreferenceStore(private val name: String?) {

    private var prefs: SharedPreferences? = null

    //region wrapper of Preferences

    @SuppressLint("CommitPrefEdits")
    fun edit2() = Editor(getPrefs().edit())


    fun getBoolean2(prefKeyResID: String, defaultValue: Boolean = false) = getPrefs().getBoolean(prefKeyResID, defaultValue)


    fun getInt2(prefKeyResID: String, defaultValue: Int) = getPrefs().getInt(prefKeyResID, defaultValue)

    fun getLong2(prefKeyResID: String, defaultValue: Long = 0) = getPrefs().getLong(prefKeyResID, defaultValue)

    /**
     * Created on first call and reused after. A null name opens the file "sudy"; a name such as
     * "user" opens "<packageName>_user_preferences".
     */
    fun getPrefs(): SharedPreferences {
        if (prefs == null) {
            prefs = when (name) {
                null -> BaseApplication.applicationHolder.application().getSharedPreferences("sudy", Context.MODE_PRIVATE)
                else -> BaseApplication.applicationHolder.let {
                    it.application().getSharedPreferences(it.application().packageName + "_" + name + "_preferences", Context.MODE_PRIVATE)
                }
            }
        }
        return prefs!!
    }


    /**
     * Never returns null; a missing key gives defaultValue.
     */
    fun getString2(prefKeyResID: String, defaultValue: String = ""): String = getPrefs().getString(prefKeyResID, defaultValue) ?: ""

    fun getStringSet2(prefKeyResID: String, defaultValue: Set<String> = emptySet()): Set<String> = getPrefs().getStringSet(prefKeyResID, defaultValue) ?: emptySet()


    /**
     * Chainable wrapper around a SharedPreferences editor
     */
    class Editor(private val editor: SharedPreferences.Editor) {

        // Writes to disk in the background; commit() writes synchronously and drops its Boolean
        // result.
        fun apply() = editor.apply()

        fun commit() {
            editor.commit()
        }


        // Each put returns this Editor through Kotlin's apply scope function, so calls chain
        // before apply() or commit().
        fun putBoolean(prefKeyResID: String, value: Boolean) = apply { editor.putBoolean(prefKeyResID, value) }


        fun putInt(prefKeyResID: String, value: Int) = apply { editor.putInt(prefKeyResID, value) }

        fun putLong(prefKeyResID: String, value: Long) = apply { editor.putLong(prefKeyResID, value) }

        fun putString(prefKeyResID: String, value: String) = apply { editor.putString(prefKeyResID, value) }

        fun putStringSet(prefKeyResID: String, value: Set<String>) = apply { editor.putStringSet(prefKeyResID, value) }

    }

}
