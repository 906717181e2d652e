/*
 * Lazily builds one HttpProxyCacheServer, capped at 300 MB, for caching video streams.
 */
package com.ixbeno.utils

import com.danikula.videocache.HttpProxyCacheServer
import com.ixbeno.utils.extensions.app

object VideoCacheHolder {
    private var cache: HttpProxyCacheServer? = null
    private fun createCache(): HttpProxyCacheServer {
        val cacheSize = 300L * 1024 * 1024
        val builder = HttpProxyCacheServer.Builder(app)
        builder.maxCacheSize(cacheSize)
        val proxyCache = builder.build()
        cache = proxyCache
        return proxyCache
    }

    /**
     * The server is built on the first call only; later calls return the stored instance.
     */
    fun getCache() = cache ?: createCache()
}
