/*
 * Builds the request for a paged user list, filtered by the page type code and sorted by distance
 * or by time. Construction takes the location, gender filter and user type from shared services,
 * then loads the current user's saved filter settings from an encrypted cache file into the
 * wanted_*, age, online and contact fields. initFilter repeats that load and also re-reads type,
 * so it can be called later to pick up changed settings. lastMark picks the paging cursor from an
 * item and, on the nearby page, may change order_type as a side effect.
 */
package com.ixbeno.content.request

import com.google.gson.Gson
import com.ixbeno.UserService
import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.other.SudyFilterModel
import com.ixbeno.content.response.UserInfo
import com.ixbeno.network.AesCipher
import com.ixbeno.utils.CacheKey
import com.ixbeno.utils.CacheManager
import com.ixbeno.utils.location.LocationHelper
import java.io.File
import java.io.FileInputStream
import java.util.UUID

/**
 *  type_filter
 *  1.nearby
 *  5.verify
 *  6.premium
 */
data class GetUsers(
    var order_type: String,// nearby order-by
    val type_filter: String,// page type api
    var type: String = UserService.user?.type.orEmpty(),
    val longitude: String = LocationHelper.getLongitude(),
    val latitude: String = LocationHelper.getLatitude(),
    val gender_wanted: String = UserService.sexFilter,// gender filter
    val limit: String = "20"
) : ListRequestModel<UserInfo>() {
    override val api_name: String = "user_info_list"
    override fun responseItem() = UserInfo::class.java
    /**
     * Built once at construction from the initial type_filter, order_type and type.
     */
    override val key: String = "${api_name}_${user_id}_${type_filter}_${order_type}_${type}"

    var wanted_country: String
    var wanted_state: String
    var wanted_city: String
    var max_age: String
    var min_age: String
    var last_online: String
    var user_with_contact_info: String

    init {
        // read the encrypted filter cache of the current user
        val cacheKey = CacheKey.forSudyFilter(UserService.user?.user_id)
        val cacheDir = cacheKey.key
        val cacheName = cacheKey.api
        // If md5 returns null, a random name is used, so the file does not exist and the defaults
        // apply.
        val cacheFile = File(
            CacheManager.getCacheDirectory(cacheDir),
            "${CacheManager.md5(cacheName) ?: UUID.randomUUID().toString()}"
        )
        var cached: SudyFilterModel? = null
        try {
            if (cacheFile.exists()) {
                FileInputStream(cacheFile).use { stream ->
                    val bytes = ByteArray(stream.available())
                    stream.read(bytes)
                    // The file bytes are decrypted with the key and IV from CacheManager, then
                    // parsed as UTF-8 JSON.
                    val decrypted = AesCipher(CacheManager.cipherKey(), CacheManager.cipherIv()).decryptBytes(bytes)
                    cached = Gson().fromJson(String(decrypted, Charsets.UTF_8), SudyFilterModel::class.java)
                }
            }
        } catch (e: Exception) {
            // Any read, decrypt or parse failure deletes the cache entry, and the default filter
            // is used below.
            CacheManager.removeCache(cacheDir, cacheName)
            e.printStackTrace()
        }
        // With no usable cache, a default SudyFilterModel fills the fields; the ages are sent as
        // strings.
        val filter = cached ?: SudyFilterModel()
        wanted_country = filter.country
        wanted_state = filter.state
        wanted_city = filter.city
        max_age = filter.maxAge.toString()
        min_age = filter.minAge.toString()
        last_online = filter.online
        user_with_contact_info = filter.contact
    }

    /**
     * Returns the cursor for the next page, taken from the given item.
     */
    override fun lastMark(data: UserInfo): String? {
        return if (type_filter == "1") {
            // When nearby equals either listed value, the order switches to time and the cursor is
            // last_login_time, or nearby if that is null.
            if ("999999999" == data.nearby || "1000000" == data.nearby) {
                order_type = "time"
                data.last_login_time ?: data.nearby
            } else {
                order_type = "nearby"
                // A nearby of "0" becomes "1"; a value such as "35" is kept as it is.
                if (data.nearby != "0") {
                    data.nearby
                } else "1"
            }
        } else if (type_filter == "5" || type_filter == "6") {
            // The verify and premium pages keep the caller's order_type and take the matching
            // field; other page types return null.
            if (order_type == "time") {
                data.last_login_time
            } else {
                data.nearby
            }
        } else null
    }

    /**
     * Same cache load as init, plus re-reading type from the current user; key is not recomputed.
     */
    fun initFilter() {
        // read the encrypted filter cache of the current user
        val cacheKey = CacheKey.forSudyFilter(UserService.user?.user_id)
        val cacheDir = cacheKey.key
        val cacheName = cacheKey.api
        val cacheFile = File(
            CacheManager.getCacheDirectory(cacheDir),
            "${CacheManager.md5(cacheName) ?: UUID.randomUUID().toString()}"
        )
        var cached: SudyFilterModel? = null
        try {
            if (cacheFile.exists()) {
                FileInputStream(cacheFile).use { stream ->
                    val bytes = ByteArray(stream.available())
                    stream.read(bytes)
                    val decrypted = AesCipher(CacheManager.cipherKey(), CacheManager.cipherIv()).decryptBytes(bytes)
                    cached = Gson().fromJson(String(decrypted, Charsets.UTF_8), SudyFilterModel::class.java)
                }
            }
        } catch (e: Exception) {
            CacheManager.removeCache(cacheDir, cacheName)
            e.printStackTrace()
        }
        val filter = cached ?: SudyFilterModel()
        wanted_country = filter.country
        wanted_state = filter.state
        wanted_city = filter.city
        max_age = filter.maxAge.toString()
        min_age = filter.minAge.toString()
        user_with_contact_info = filter.contact
        last_online = filter.online
        type = UserService.user?.type.orEmpty()
    }

    companion object {
        /**
         * Each factory maps a page to its type_filter code: nearby 1, verify 5, premium 6.
         */
        fun nearby(isOrderByTime: Boolean) = GetUsers(if (isOrderByTime) "time" else "nearby", "1")
        fun verify(isOrderByTime: Boolean) = GetUsers(if (isOrderByTime) "time" else "nearby", "5")
        fun premium(isOrderByTime: Boolean) = GetUsers(if (isOrderByTime) "time" else "nearby", "6")
    }
}
