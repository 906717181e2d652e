/*
 * Wraps one SharedPreferences file, picked from the constructor name, with typed getters and a
 * chainable Editor. Reads go straight to the lazily opened file, while writes stay staged in
 * Editor until apply or commit runs. BaseApplication.context must be available when prefs is first
 * touched.
 */
package com.torririx.base.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.torririx.base.BaseApplication

open class PreferenceStore(private val name: String?) {

    //region wrapper of Preferences

    @SuppressLint("CommitPrefEdits")
    fun edit() = Editor(prefs.edit())


    fun getBoolean(prefKeyResID: String, defaultValue: Boolean = false) = prefs.getBoolean(prefKeyResID, defaultValue)


    fun getInt(prefKeyResID: String, defaultValue: Int) = prefs.getInt(prefKeyResID, defaultValue)

    fun getLong(prefKeyResID: String, defaultValue: Long = 0) = prefs.getLong(prefKeyResID, defaultValue)

    /**
     * Opened once on first access. A null name gives the file "sudy"; name "x" in package "a.b"
     * gives "a.b_x_preferences".
     */
    val prefs: SharedPreferences by lazy {
            when (name) {
                null -> BaseApplication.context.getSharedPreferences("sudy", Context.MODE_PRIVATE)
                else -> BaseApplication.context.let {
                    it.getSharedPreferences(it.packageName + "_" + name + "_preferences", Context.MODE_PRIVATE)
                }
            }
    }

    val preferences: SharedPreferences get() = prefs

    /**
     * The elvis fallback keeps the declared return type non-null even if the platform call returns
     * null.
     */
    fun getString(prefKeyResID: String, defaultValue: String = ""): String = prefs.getString(prefKeyResID, defaultValue) ?: ""

    /**
     * The elvis fallback gives an empty set rather than null.
     */
    fun getStringSet(prefKeyResID: String, defaultValue: Set<String> = emptySet()): Set<String> = prefs.getStringSet(prefKeyResID, defaultValue) ?: emptySet()


    /**
     * Chainable wrapper around a SharedPreferences editor
     */
    class Editor(private val editor: SharedPreferences.Editor) {

        // Writes the staged changes asynchronously, unlike commit, which writes synchronously.
        fun apply() = editor.apply()

        // The Boolean success result of commit is dropped, so callers cannot tell whether the
        // write succeeded.
        fun commit() {
            editor.commit()
        }


        // With a lambda argument, apply here resolves to Kotlin's scope function, not the member
        // apply(), so each put returns this Editor for chaining.
        fun putBoolean(prefKeyResID: String, value: Boolean) = apply { editor.putBoolean(prefKeyResID, value) }


        fun putInt(prefKeyResID: String, value: Int) = apply { editor.putInt(prefKeyResID, value) }

        fun putLong(prefKeyResID: String, value: Long) = apply { editor.putLong(prefKeyResID, value) }

        fun putString(prefKeyResID: String, value: String) = apply { editor.putString(prefKeyResID, value) }

        fun putStringSet(prefKeyResID: String, value: Set<String>) = apply { editor.putStringSet(prefKeyResID, value) }

    }

}
