/*
 * Uploads one image file as a multipart request and turns the encrypted reply into an ImageModel.
 * The request model is serialized to JSON, AES-encrypted and Base64-encoded, then sent as an
 * inline "data" part beside the image parts. The reply body is decrypted with a new default AES
 * instance and passed to deserialize. A failed HTTP result becomes an ApiThrowable of type
 * NetWorkError carrying the model text, and every error in the chain then goes through
 * catchError(true).
 */
package com.ixbeno.network.request.account

import android.util.Base64
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.InlineDataPart
import com.github.kittinunf.fuel.httpUpload
import com.github.kittinunf.fuel.rx.rxString
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.applyHttpSchedulers
import com.torririx.base.util.ex.toObservable
import com.ixbeno.content.request.UploadImage
import com.ixbeno.content.response.ImageModel
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.addHeaders
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.utils.extensions.compressImages
import io.reactivex.Observable
import timber.log.Timber
import java.io.File
import com.ixbeno.gson
import com.ixbeno.network.createDefaultAes
import com.ixbeno.network.Server

/**
 * avatar is a filesystem path; it is wrapped in a File without any check that it exists.
 */
class AvatarUploadRequest(
    private val avatar: String
) : BaseRequest<ImageModel>(UploadImage()) {

    /**
     * The JSON and its encrypted form are built as soon as request() is called, not when the
     * Observable is subscribed.
     */
    override fun request(): Observable<ImageModel> =
        listOf(File(avatar)).let { files ->
            val json = gson.toJson(model)
            // Base64.DEFAULT inserts line breaks every 76 characters, so the inline part can carry
            // a multi-line string.
            val encrypted = Base64
                .encodeToString(createDefaultAes().encrypt(json), Base64.DEFAULT)
            // Logs the plaintext JSON at error level before it is encrypted.
            Timber.e("request $json")
            (if (files.isNotEmpty()) files.compressImages() else files.toObservable())
                .flatMap {
                    // Each emission of the file list produces its own upload to Server.url, with
                    // 20000 ms connect and read timeouts.
                    Server.url.httpUpload()
                        .apply {
                            // the encrypted request model travels as an inline part next to the images
                            add(InlineDataPart(encrypted, "data"))
                            // Every file becomes an "img[]" part labelled image/png, whatever its
                            // actual format.
                            it.forEach { file ->
                                add(
                                    FileDataPart(
                                        file,
                                        name = "img[]",
                                        filename = file.name,
                                        contentType = "image/png"
                                    )
                                )
                            }
                        }
                        .timeout(20000)
                        .timeoutRead(20000)
                        .addHeaders()
                        .rxString()
                        .toObservable()
                        .applyHttpSchedulers()
                        .flatMap { response ->
                            response.fold(success = { body ->
                                val result = createDefaultAes().decrypt(body)
                                Timber.e("${model.api_name} response  $result")
                                deserialize(result).toObservable()
                            }, failure = {
                                throw ApiThrowable(ApiThrowable.NetWorkError, "$model")
                            })
                        }
                }
        }
            .catchError(true)
}
