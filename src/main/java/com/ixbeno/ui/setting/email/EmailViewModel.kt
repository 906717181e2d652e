/*
 * Holds the email verification code and address for the send-email screen. The constructor seeds
 * the first model from an AES-encrypted JSON cache file of GetEmailVerifyCodeInfo, using
 * CacheManager's key and IV, and falls back to empty strings. A RequestVerifyCode event fetches
 * fresh info, which reaches scan as SetVerifyCode and overwrites both fields.
 */
package com.ixbeno.ui.setting.email

import com.adgvcxz.AFViewModel
import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.google.gson.Gson
import com.ixbeno.content.request.GetEmailVerifyCodeInfo
import com.ixbeno.content.response.EmailVerifyCodeInfo
import com.ixbeno.network.AesCipher
import com.ixbeno.utils.CacheManager
import com.ixbeno.utils.RequestVerifyCode
import com.ixbeno.utils.SetVerifyCode
import io.reactivex.Observable
import java.io.File
import java.io.FileInputStream
import java.util.UUID

class EmailViewModel : AFViewModel<SendEmailModel>() {
    private val emailModel: SendEmailModel

    init {
        val cacheManager = CacheManager
        val dirName = GetEmailVerifyCodeInfo::class.java.simpleName
        val fileName = GetEmailVerifyCodeInfo().api_name
        val dir = cacheManager.getCacheDirectory(dirName)
        // If md5 gives null a random name is used, so no cached file matches and the model starts
        // empty.
        val file = File(dir, cacheManager.md5(fileName) ?: UUID.randomUUID().toString())
        var verifycode: EmailVerifyCodeInfo? = null
        try {
            if (file.exists()) {
                verifycode = FileInputStream(file).use { fileInputStream ->
                    val bytes = ByteArray(fileInputStream.available())
                    fileInputStream.read(bytes)
                    val key = cacheManager.cipherKey()
                    val iv = cacheManager.cipherIv()
                    val message = AesCipher(key, iv).decryptBytes(bytes)
                    Gson().fromJson(String(message), EmailVerifyCodeInfo::class.java)
                }
            }
        } catch (e: Exception) {
            // Any read, decrypt or parse failure drops the cache entry and leaves verifycode null.
            cacheManager.removeCache(dirName, fileName)
            e.printStackTrace()
        }

        if (verifycode != null) {
            emailModel = SendEmailModel(verifycode.code, verifycode.sudy_email)
        } else {
            emailModel = SendEmailModel("", "")
        }
    }

    override fun mutate(event: IEvent): Observable<IMutation> {
        return when (event) {
            // RequestVerifyCode triggers a fresh fetch, whose result is applied through SetVerifyCode.
            RequestVerifyCode -> {
                GetEmailVerifyCodeInfo().request()
                        .map { SetVerifyCode(it) }
            }
            else -> super.mutate(event)
        }
    }

    /**
     * Built once in init, so the cache is read only when the view model is created.
     */
    override val initModel get() = emailModel

    override fun scan(model: SendEmailModel, mutation: IMutation): SendEmailModel {
        // The passed model is changed in place and that same instance is returned after the base
        // scan runs.
        if (mutation is SetVerifyCode) {
            model.code = mutation.info.code
            model.email = mutation.info.sudy_email
        }
        super.scan(model, mutation)
        return model
    }
}
