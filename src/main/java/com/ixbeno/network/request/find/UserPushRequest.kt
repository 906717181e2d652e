/*
 * Loads several groups of pushed users, one request per category code, and supplies them to
 * LastMarkSource as pairs of code and users. Each group's response is decoded by deserialize,
 * written to that request's cache and tagged with its code. The merged stream then emits a growing
 * list as groups arrive. readCache rebuilds groups for the same codes from the cache files without
 * any network call.
 */
package com.ixbeno.network.request.find

import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.applyHttpSchedulers
import com.ixbeno.UserService
import com.ixbeno.content.ListResponse
import com.ixbeno.content.request.GetFindSomeoneList
import com.ixbeno.content.response.PushUser
import com.ixbeno.network.AesCipher
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.network.requestList2
import com.ixbeno.utils.CacheManager
import com.ixbeno.utils.ParameterizedTypeImpl
import io.reactivex.Observable
import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Type
import java.util.UUID
import com.ixbeno.gson

class UserPushRequest : LastMarkSource<Pair<String, List<PushUser>>> {

    fun buildRequests(): Map<String, GetFindSomeoneList> {
        // isDaddy users get codes 2, 4, 1, 3; everyone else gets 7, 6, 5.
        return if (UserService.user?.isDaddy() == true) {
            listOf("2", "4", "1", "3").associateWith {
                GetFindSomeoneList(it)
            }
        } else {
            listOf("7", "6", "5").associateWith { GetFindSomeoneList(it) }
        }
    }

    override fun requestList(refresh: Boolean?): Observable<List<Pair<String, List<PushUser>>>> {

        // With no signed-in user the stream completes without emitting.
        return UserService.user?.let {

            return buildRequests().map { entry ->
                entry.value.requestList2 {
                    deserialize(it)
                }.doOnNext { list: List<PushUser> ->
                    entry.value.cache.write(gson.toJson(list))
                }.applyHttpSchedulers().catchError(false).map { list ->
                    entry.key to list
                }
            }.let { requests ->
                // Each emission adds one more group to the accumulated result
                return Observable.merge(requests).scan(emptyList()) { a, b -> a + b }
            }
        } ?: Observable.empty()
    }

    fun deserialize(content: String): List<PushUser> {
        val type = ParameterizedTypeImpl(ListResponse::class.java, arrayOf<Type>(PushUser::class.java))
        val bean: ListResponse<PushUser> = gson.fromJson(content, type)
        // Any code other than "200" is thrown as ApiThrowable, failing that group's stream.
        if (bean.code != "200") {
            throw ApiThrowable(bean.code)
        }
        return bean.data
    }

    override fun readCache(): List<Pair<String, List<PushUser>>> {
        return if (UserService.user == null) emptyList() else buildRequests().map { entry ->

            entry.key to let {

                val cache: List<PushUser>? = let {
                    var obj: List<PushUser>? = null
                    val dir = CacheManager.getCacheDirectory(entry.value.cache.key)
                    // If md5 returns null a random UUID names the file, so that lookup almost
                    // surely finds no file and the group is null.
                    val key = CacheManager.md5(entry.value.cache.api) ?: UUID.randomUUID().toString()
                    val file = File(dir, key)
                    try {
                        if (file.exists()) {
                            val inStream = FileInputStream(file)
                            val buf = inStream.use { ByteArray(it.available()).also { b -> it.read(b) } }

                            val type = ParameterizedTypeImpl(List::class.java, arrayOf<Type>(PushUser::class.java))
                            // Cache files hold encrypted JSON
                            obj = com.google.gson.Gson().fromJson(String(AesCipher(CacheManager.cipherKey(), CacheManager.cipherIv()).decryptBytes(buf)), type)
                            inStream.close()
                        }
                    } catch (e: Exception) {
                        // Any read or parse failure deletes the file and leaves that group null.
                        if (file.exists()) file.delete()
                        e.printStackTrace()
                    }
                    obj
                }
                cache

            }
        }.filter { it.second != null && it.second!!.size > 1 }.map {
            it.first to it.second!!
        }.shuffled()
    }
}
