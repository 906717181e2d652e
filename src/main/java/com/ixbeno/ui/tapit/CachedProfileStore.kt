/*
 * Keeps the current user's filter settings (minimum age, maximum age and distance) as the view
 * model's state. At construction it tries to restore that state from an encrypted JSON cache file
 * and falls back to a fresh TapitFilterModel when that fails. Incoming mutations, merged with
 * SetAddressValue events, are folded into the single model instance by scan.
 */
package com.ixbeno.ui.tapit

import com.adgvcxz.IMutation
import com.google.gson.Gson
import com.torririx.base.BaseViewModel
import com.torririx.base.util.ex.toObservable
import com.ixbeno.UserService
import com.ixbeno.network.AesCipher
import com.ixbeno.utils.CacheKey
import com.ixbeno.utils.CacheManager
import com.ixbeno.utils.SetAddressValue
import com.ixbeno.utils.SetDistance
import com.ixbeno.utils.SetMaxAgeEvent
import com.ixbeno.utils.SetMinAge
import io.reactivex.Observable
import java.io.File
import java.io.FileInputStream
import java.util.UUID

class CachedProfileStore : BaseViewModel<TapitFilterModel>() {

    private val state: TapitFilterModel

    init {

        val cacheKey = CacheKey.forTapitFilterOther(UserService.user?.user_id)
        val key = cacheKey.key
        val id = cacheKey.api

        val dir = CacheManager.getCacheDirectory(key)
        // If md5 returns null, a random UUID becomes the name, which matches no existing file, so
        // the state starts from defaults.
        val fileName = CacheManager.md5(id) ?: UUID.randomUUID().toString()
        val file = File(dir, fileName)

        var data: TapitFilterModel? = null

        // Restore the encrypted filter state cached for the current user
        try {
            if (file.exists()) {
                val fin = FileInputStream(file)
                val bytes = fin.use { ByteArray(it.available()).also { b -> it.read(b) } }

                // These names shadow the outer key only inside the try block, so the catch below
                // still removes the entry by the CacheKey's key.
                val key = CacheManager.cipherKey();
                val iv = CacheManager.cipherIv();

                val decryptedBytes = AesCipher(key, iv).decryptBytes(bytes)
                val json = String(decryptedBytes)
                data = Gson().fromJson(json, TapitFilterModel::class.java)
                fin.close()
            }
        } catch (ex: Exception) {
            // Any exception while reading, decrypting or parsing removes this cache entry and
            // leaves data null.
            CacheManager.removeCache(key, id)
            ex.printStackTrace()
        }

        state = data ?: TapitFilterModel()
    }

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        // SetAddressValue events from toObservable join the view's own mutations, so both reach
        // scan.
        return Observable.merge(SetAddressValue::class.java.toObservable(), mutation)
    }

    override val initModel: TapitFilterModel
        get() = state


    /**
     * Changes the given model in place, passes every mutation to super.scan, and returns the same
     * instance. The value that super.scan returns is not used.
     */
    override fun scan(model: TapitFilterModel, mutation: IMutation): TapitFilterModel {

        if (mutation is SetMinAge) {
            model.minAge = (mutation).age
        } else if (mutation is SetMaxAgeEvent) {
            model.maxAge = (mutation).age
        }else if (mutation is SetDistance) {
            model.distance = (mutation).distance
        }

        super.scan(model, mutation)

        return model
    }
}
