/*
 * Posts a new moment, with optional images, as a multipart upload. The request model is turned
 * into JSON, AES-encrypted and Base64-encoded, then sent as the "data" part. Each image file is
 * sent as its own part and is compressed first. The reply is decrypted and deserialized. After a
 * success, the code records the send time, posts through SharedHolder, refreshes the user's state
 * info and completes task type "9".
 */
package com.ixbeno.network.request.moments

import android.util.Base64
import com.adgvcxz.addTo
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.InlineDataPart
import com.github.kittinunf.fuel.httpUpload
import com.github.kittinunf.fuel.rx.rxString
import com.github.kittinunf.result.Result
import com.torririx.base.util.ex.applyHttpSchedulers
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.toObservable
import com.ixbeno.UserService
import com.ixbeno.content.request.PostMoments
import com.ixbeno.content.response.Success
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.network.createDefaultAes
import com.ixbeno.network.request.TaskListRequest
import com.ixbeno.utils.SharedHolder
import com.ixbeno.utils.enums.Levels
import com.ixbeno.utils.extensions.compressImages
import io.reactivex.Observable
import timber.log.Timber
import java.io.File
import com.ixbeno.gson
import com.ixbeno.network.addHeaders
import com.ixbeno.network.Server

/**
 * The third PostMoments argument is "10" when hashTagId is non-empty and "0" otherwise.
 */
class PostMomentsRequest(
    content: String,
    address: String,
    private val images: List<String>,
    hashTagId: String
) : BaseRequest<Success>(PostMoments(content, address, if (hashTagId != "") "10" else "0", topic_id = hashTagId)) {
    override val error = Levels.two

    override fun request(): Observable<Success> {
        val model = model
        val file = images.map(::File)
        val json = gson.toJson(model)
        val data = Base64.encodeToString(createDefaultAes().encrypt(json), Base64.DEFAULT)
        Timber.e("request $json")
        return (
            if (file.isNotEmpty()) {
                // With no images, the empty list is emitted unchanged, so the upload carries only
                // the data part.
                file.compressImages()
            } else file.toObservable()
            )
            .flatMap {
                // Encrypted model goes in the "data" part, each image in its own "img[]" part
                Server.url.httpUpload().apply {
                    add(InlineDataPart(data, "data"))
                    it.forEach { image ->
                        add(FileDataPart(image, name = "img[]", filename = image.name, contentType = "image/png"))
                    }
                }.timeout(20000).timeoutRead(20000).addHeaders().rxString().toObservable().applyHttpSchedulers()
                    .flatMap { result ->
                        when (result) {
                            is Result.Success -> {
                                // The reply body is encrypted like the request, so it is decrypted
                                // before deserializing.
                                val response = createDefaultAes().decrypt(result.value)
                                Timber.e("${model.api_name} response  $response")
                                deserialize(response).toObservable()
                            }
                            is Result.Failure -> {
                                // Any transport failure becomes a NetWorkError ApiThrowable that
                                // carries the model's string form.
                                throw ApiThrowable(ApiThrowable.NetWorkError, "$model")
                            }
                        }
                    }
            }
            .catchError(true)
            .doOnNext {
                // The safe calls skip the timestamp when there is no user cache.
                UserService.userCache?.edit()
                    ?.putLong("lastMomentsSendTime", System.currentTimeMillis())?.apply()
                SharedHolder.post()
            }
            .doOnNext {
                // The state refresh runs detached. Its disposable belongs to
                // UserService.disposables, not to this request's subscriber.
                UserService.requestStateInfo().catchError(false).subscribe()
                    .addTo(UserService.disposables)
            }
            .doOnNext {
                TaskListRequest.completeTaskByType("9")
            }
    }
}
