/*
 * Names one cache entry by a key plus an api string, and passes load, save and delete for that
 * pair to CacheManager. The companion builds the fixed keys the app uses. An instance holds only
 * those two strings.
 */
package com.ixbeno.utils

import com.ixbeno.content.response.BeautyVerifyInfo
import com.ixbeno.content.response.User

open class CacheKey(val key: String, val api: String) {

    /**
     * A null api becomes "default", so every caller that passes null shares one entry.
     */
    companion object Factory{
        private val userName =  User::class.java.simpleName
        fun forCurrentUser(): CacheKey = CacheKey(userName, "me")
        fun forSudyFilter(api: String?): CacheKey = CacheKey("sudyFilterModel", api ?: "default")
        fun forTapitFilterOther(api: String?): CacheKey = CacheKey("tapitFilterModel", api ?: "default")
        /**
         * Gives the same key pair as forTapitFilterOther, so both point at one entry.
         */
        fun forTapitFilter(api: String?): CacheKey = CacheKey("tapitFilterModel", api ?: "default")
        fun forRegisterModel(): CacheKey =  CacheKey("registerModel", "me")
        fun forBeautyVerifyInfo(id: String): CacheKey = CacheKey(BeautyVerifyInfo::class.java.simpleName, id)
    }

    open fun delete(){
        CacheManager.removeCache(key, api)
    }

    fun <T> load(clazz: Class<T>): T? {
        return CacheManager.readObject(key, api, clazz)
    }

    fun <T> loadList(clazz: Class<T>): List<T>? {
        return CacheManager.readList(key, api, clazz)
    }

    fun <T> save(data: T) {
        CacheManager.writeToCache(key, api, data)
    }

    /** The cache folder and file names under the forms the request caches read them. */
    val dirName: String get() = key

    val fileKey: String get() = api

    /** Writes an already serialised value (kept as is). */
    fun write(json: String) = save(json)
}
