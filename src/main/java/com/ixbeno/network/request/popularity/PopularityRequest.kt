/*
 * Supplies the popularity list either from an encrypted file cache or from the network, and both
 * paths end the same way. They sum popularity_value over items whose is_complete is "1" into
 * PopularityHolder.score, then post UserUpdatedEvent so listeners can refresh. Network replies are
 * parsed as a ListResponse and rejected unless their code is "200", and each accepted list is
 * saved through model.cache.
 */
package com.ixbeno.network.request.popularity

import com.google.gson.Gson
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.applyHttpSchedulers
import com.ixbeno.content.ListResponse
import com.ixbeno.content.request.GetPopularity
import com.ixbeno.content.response.PopularityItem
import com.ixbeno.gson
import com.ixbeno.network.AesCipher
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.network.requestList2
import com.ixbeno.utils.CacheManager
import com.ixbeno.utils.ParameterizedTypeImpl
import com.ixbeno.utils.PopularityHolder
import com.ixbeno.utils.UserUpdatedEvent
import io.reactivex.Observable
import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Type
import java.util.UUID

class PopularityRequest : LastMarkSource<PopularityItem> {
    private val model = GetPopularity()

    // Reads the encrypted cache file and recomputes the popularity score from the completed items
    override fun readCache(): List<PopularityItem> {
        val cache = (model.cache.let {
            kotlin.run {
                val file = CacheManager.getCacheDirectory(it.key)
                var fileName: String? = CacheManager.md5(it.api)
                // If md5 gives null, a fresh random name is used, which in practice matches no
                // existing file, so the read yields an empty list.
                if (fileName == null) fileName = UUID.randomUUID().toString()
                File(file, fileName)
            }.let { waitCache ->
                var waitReadList: List<PopularityItem>? = null
                try {
                    if (waitCache.exists()) {
                        FileInputStream(waitCache).use { steam ->
                        val bytes = ByteArray(steam.available())
                        steam.read(bytes)
                        // The generic List type is built explicitly so Gson can produce
                        // PopularityItem elements rather than untyped maps.
                        val resultClass: Type =
                            ParameterizedTypeImpl(List::class.java, arrayOf<Type>(PopularityItem::class.java))
                        waitReadList =
                            Gson().fromJson(AesCipher(CacheManager.cipherKey(),
                                CacheManager.cipherIv()).decryptBytes(bytes).toString(charset =
                            Charsets.UTF_8), resultClass)
                        }
                    }
                } catch (e: Exception) {
                    // Any read, decrypt or parse failure removes the file, so later reads do not
                    // hit the same bad data, and the method falls back to an empty list.
                    if (waitCache.exists()) waitCache.delete()
                    e.printStackTrace()
                }
                return@let waitReadList
            }
        } ?: listOf()).also { result ->
            result.filter { it.is_complete == "1" }.map { it.popularity_value.toInt() }.sum()
                .also { score -> PopularityHolder.score = score }
            RxBusUtils.post(UserUpdatedEvent)
        }
        return cache

    }

    override fun requestList(refresh: Boolean?): Observable<List<PopularityItem>> {
        return model.requestList2 { deserializePopularity(it) }.applyHttpSchedulers().doOnNext {
            // This stores the fresh list under the same model.cache that readCache uses to locate
            // its file.
            model.cache.save(it)
            it.filter { it.is_complete == "1" }.map { it.popularity_value.toInt() }.sum()
                .also { score -> PopularityHolder.score = score }
            RxBusUtils.post(UserUpdatedEvent)
        }

    }


    fun deserializePopularity(content: String): List<PopularityItem> = gson.fromJson<ListResponse<PopularityItem>>(content,
        ParameterizedTypeImpl(ListResponse::class.java, arrayOf<Type>(model.responseItem()))).apply {
        // A non-200 code aborts parsing with ApiThrowable carrying that code, so no data is
        // returned or cached.
        if (code != "200") throw ApiThrowable(code)
    }.data
}
