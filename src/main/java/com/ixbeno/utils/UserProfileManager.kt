/*
 * Keeps one in-memory copy of registration data, restored once from an encrypted cache file when
 * the object is first used and saved through the session key after each update. The initializer
 * decrypts and parses the file, and falls back to an empty RegisterData when the file is missing
 * or unreadable. It then fills a missing sex from the type and restores or clears an avatar path
 * whose file is gone. Most update methods edit fields in place and save the whole object, while
 * updateType starts from fresh data when the type changes.
 */
package com.ixbeno.utils

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.torririx.base.util.DefaultPreferenceStore
import com.ixbeno.content.other.RegisterData
import com.ixbeno.network.AesCipher
import com.ixbeno.utils.enums.Gender
import com.ixbeno.utils.extensions.app
import java.io.File
import java.io.FileInputStream
import java.util.UUID
import kotlin.io.copyTo

object UserProfileManager {

    /**
     * The cache key whose key and api values locate the file in init; save and delete act on the
     * stored data through it.
     */
    private val session = CacheKey.forRegisterModel()
    /**
     * reset and updateType replace this object as a whole, while other updates change the current
     * instance in place, so an old reference still sees those edits.
     */
    var registerData: RegisterData
        private set

    init {
        // Restore the registration data from its encrypted cache file.
        val cacheManager = CacheManager
        val directory = cacheManager.getCacheDirectory(session.key)
        // If md5 returns null, a random UUID names the file, which will normally not match any
        // file, so fresh data is used.
        val key = cacheManager.md5(session.api) ?: UUID.randomUUID().toString()
        val file = File(directory, key)
        registerData = try {
            if (file.exists()) {
                val inputStream = FileInputStream(file)
                val bytes = inputStream.use { stream ->
                    ByteArray(stream.available()).also { stream.read(it) }
                }
                val decoded = AesCipher(cacheManager.cipherKey(), cacheManager.cipherIv()).decryptBytes(bytes)
                val data = Gson().fromJson<RegisterData>(String(decoded, Charsets.UTF_8), RegisterData::class.java)
                inputStream.close()
                data
            } else {
                null
            }
        } catch (e: Exception) {
            cacheManager.removeCache(session.key, session.api)
            e.printStackTrace()
            null
        } ?: RegisterData()
        // A type without a sex gets a sex derived from the type: "d" gives "1" and anything else
        // gives "0". updateType uses the same mapping.
        if (registerData.type.isNotEmpty() && registerData.sex.isEmpty()) {
            registerData.sex = if (registerData.type == "d") "1" else "0"
        }
        // If the saved avatar path is gone, a file with the same name under cacheDir/Avatar is
        // copied back to that path, overwriting it. Otherwise the avatar is cleared.
        if (registerData.avatar.isNotEmpty() && !File(registerData.avatar).exists()) {
            val cachedAvatar = File(File(app.cacheDir.absoluteFile, "Avatar"), File(registerData.avatar).name)
            if (cachedAvatar.exists()) {
                cachedAvatar.copyTo(File(registerData.avatar), true)
            } else {
                registerData.avatar = ""
            }
        }
    }

    fun reset() {
        // Clears memory first, then calls delete on the session so the stored copy is dropped too.
        registerData = RegisterData()
        session.delete()
    }

    /**
     * True only when realname, sex, country and type are all non-empty; avatar and birthday are
     * not checked.
     */
    val isProfileComplete: Boolean
        get() {
            val data = registerData
            return data.realname.isNotEmpty() && data.sex.isNotEmpty() &&
                    data.country.isNotEmpty() && data.type.isNotEmpty()
        }

    /**
     * With orientation "1", male gives "2" and female gives "3"; orientation "0" swaps these, and
     * any other value, including empty, gives "1". Example: a male with orientation "0" gets "3".
     */
    val categoryCode: String
        get() = if (registerData.sexOrientation == "1") {
            if (Gender.isMale(registerData.sex)) "2" else "3"
        } else if (registerData.sexOrientation == "0") {
            if (Gender.isMale(registerData.sex)) "3" else "2"
        } else {
            "1"
        }

    fun updateAvatar(avatar: String) {
        registerData.avatar = avatar
        session.save(registerData)
    }

    fun updateBirthday(birthday: Long) {
        registerData.birthday = birthday
        session.save(registerData)
    }

    fun updateGreetingWords(greetingWords: String) {
        registerData.greetingWords = greetingWords
        session.save(registerData)
    }

    fun updateLocation(country: String, state: String, city: String) {
        registerData.country = country
        registerData.state = state
        registerData.city = city
        session.save(registerData)
    }

    fun updateSexOrientation(sexual: String) {
        registerData.sexOrientation = sexual
        session.save(registerData)

        val key = EventNames.enterSelectGender
        // Only "1" counts as looking for a man; every other value, including empty, logs the _Baby
        // event.
        val isLookMan = sexual == "1"
        FirebaseAnalytics.getInstance(app).run {
            val prefs = DefaultPreferenceStore.preferences
            // The event is logged only once per install.
            if (!prefs.getBoolean(key, false)) {
                // The flag is stored before logging, using apply, which writes to disk later but
                // updates the in-memory preferences at once.
                prefs.edit().apply {
                    putBoolean(key, true)
                    apply()
                }
                if (!isLookMan) {
                    logEvent("${key}_Baby", null)
                } else if (isLookMan) {
                    logEvent("${key}_Daddy", null)
                }
            }
        }
    }

    fun updateType(type: String) {
        // The same type keeps all data and saves nothing. A different type drops every other
        // field, such as name, avatar and location, before saving.
        if (registerData.type != type) {
            registerData = RegisterData()
            registerData.type = type
            registerData.sex = if (type == "d") "1" else "0"
            session.save(registerData)
        }
    }

    fun updateRealname(username: String) {
        registerData.realname = username
        session.save(registerData)
    }

}
