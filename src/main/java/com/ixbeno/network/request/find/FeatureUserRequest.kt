/*
 * Loads a list of FeatureUser records from the network or from an encrypted cache file, and both
 * paths append one entry built from the signed-in user. requestList sends the GetFeatureUsers
 * model through requestList2, parses the raw JSON with deserializeList, applies schedulers and
 * catchError without a toast, and saves the server list to model.cache. Because the save runs
 * before the append, the cache holds only server items. readCache rebuilds the file location from
 * the cache key and an md5 of the api, then decrypts and parses the file. Any failure deletes the
 * file and yields an empty list.
 */
package com.ixbeno.network.request.find

import com.google.gson.Gson
import com.torririx.base.util.ex.applyHttpSchedulers
import com.torririx.base.util.ex.catchError
import com.ixbeno.UserService
import com.ixbeno.content.ListResponse
import com.ixbeno.content.request.GetFeatureUsers
import com.ixbeno.content.response.FeatureUser
import com.ixbeno.gson
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.AesCipher
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.network.requestList2
import com.ixbeno.utils.CacheManager
import com.ixbeno.utils.ParameterizedTypeImpl
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Type
import java.util.UUID

class FeatureUserRequest : LastMarkSource<FeatureUser> {
    val model = GetFeatureUsers()

    // Appends the signed-in user to the list.
    private object CurrentUserAppender : Function<List<FeatureUser>, List<FeatureUser>> {
        // With no signed-in user every field falls back to an empty string, so an entry is still
        // appended: three server users become four items.
        override fun apply(t: List<FeatureUser>): List<FeatureUser> = t + FeatureUser(user_id = UserService.user?.user_id ?: "", avatar = UserService.user?.avatar
                ?: "", realname = UserService.user?.realname ?: "")
    }

    override fun requestList(refresh: Boolean?): Observable<List<FeatureUser>> = model.requestList2 {
        deserializeList(it)
    }.applyHttpSchedulers()
            .catchError<List<FeatureUser>>(showToast = false).doOnNext {
        // Runs before map, so the saved list excludes the appended current user and readCache must
        // add it again.
        model.cache.save(it)
    }.map(CurrentUserAppender)

    private fun deserializeList(json: String): List<FeatureUser> {
        // Builds the ListResponse<item> type reflectively, because Gson cannot see a generic
        // argument that is erased at runtime.
        val type = ParameterizedTypeImpl(ListResponse::class.java, arrayOf<Type>(model.responseItem()))
        val response: ListResponse<FeatureUser> = gson.fromJson(json, type)
        // Only code "200" returns data. Any other code is thrown as an ApiThrowable carrying that
        // code, which catchError upstream then handles.
        if (response.code == "200") return response.data
        else throw ApiThrowable(response.code)
    }

    override fun readCache(): List<FeatureUser> {
        val cache = model.cache
        val key = cache.key
        val api = cache.api

        val dir = CacheManager.getCacheDirectory(key)
        // Falls back to a random file name when md5 returns null.
        val fn = CacheManager.md5(api) ?: UUID.randomUUID().toString()
        val file = File(dir, fn)

        val items: List<FeatureUser>? = try {
            if (file.exists()) {
                val fis = FileInputStream(file)
                // Sizes the buffer from available() and reads the file in one call. use closes the
                // stream.
                val buffer = fis.use { ByteArray(it.available()).also { b -> it.read(b) } }
                val type = ParameterizedTypeImpl(List::class.java, arrayOf<Type>(FeatureUser::class.java))
                // Decrypts with the key and IV from CacheManager, then decodes the plaintext as
                // UTF-8 JSON.
                val json = String(AesCipher(CacheManager.cipherKey(), CacheManager.cipherIv()).decryptBytes(buffer), Charsets.UTF_8)
                val model: List<FeatureUser> = Gson().fromJson(json, type)
                model
            } else null
        } catch (e: Exception) {
            // Deletes an unreadable or undecryptable file so later reads do not fail on it again.
            // Returning null turns into an empty list below.
            if (file.exists()) file.delete()
            e.printStackTrace()
            null
        }

        // Even with no cache file this returns one item, the current user entry.
        return (items ?: listOf<FeatureUser>()) + listOf(FeatureUser(user_id = UserService.user?.user_id ?: "", avatar = UserService.user?.avatar
                ?: "", realname = UserService.user?.realname ?: ""))
    }
}
