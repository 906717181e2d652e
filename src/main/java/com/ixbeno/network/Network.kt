package com.ixbeno.network

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.InlineDataPart
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.httpUpload
import com.github.kittinunf.result.Result
import com.torririx.base.util.ex.applyHttpSchedulers
import com.ixbeno.content.BaseContent
import com.ixbeno.content.IListRequestModel
import com.ixbeno.content.IRequestModel
import com.ixbeno.content.ListRequestModel
import com.ixbeno.gson
import com.ixbeno.network.base.BaseListRequest
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.utils.extensions.getLanguageTag
import io.reactivex.Observable
import timber.log.Timber
import java.io.File

// The transport to the app's server: every request is a POST to Server.url whose form field "data"
// holds the model's JSON, AES-encrypted with the transport cipher and Base64'd; uploads send the same
// field as a multipart part beside the files. The reply body is the Base64 of the encrypted JSON
// envelope {code, message, data}.

/** The transport cipher (requests and replies). A fresh instance per call: one Cipher is not thread-safe. */
fun createDefaultAes() = AesCipher(Server.KEY, Server.IV)

private const val PASSWORD_KEY = "Tn4Rw8Yc2Kv6Gb1M"
private const val PASSWORD_IV = "p7Jd3Xq9Lh5Sz0Vf"

/** The cipher of the password kept on this device (preference "sudy"); it never travels. */
fun createAlternateAes() = AesCipher(PASSWORD_KEY, PASSWORD_IV)

/** The form field "data": the model's JSON, encrypted and Base64'd. */
fun encryptModel(model: Any): String {
    val json = gson.toJson(model)
    Timber.d("request $json")
    return Base64.encodeToString(createDefaultAes().encrypt(json), Base64.DEFAULT)
}

/** Identifies the client to the server, beside what the model itself carries. */
fun Request.addHeaders(): Request =
    header("User-Agent", "Android ${Build.VERSION.RELEASE}").header("Accept-Language", getLanguageTag())

/**
 * Sends the request on the subscribing thread and gives the decrypted reply body; a transport
 * failure is ApiThrowable "404". Once the subscriber is gone (its screen closed), the outcome is dropped.
 */
private fun Request.send(model: Any, timeout: Int = 20_000): Observable<String> = Observable.create { emitter ->
    runCatching {
        when (val result = timeout(timeout).timeoutRead(timeout).addHeaders().responseString().third) {
            is Result.Success -> createDefaultAes().decrypt(result.value).also { body -> Timber.d("response $body") }
            is Result.Failure -> throw ApiThrowable(ApiThrowable.NetWorkError, model.toString())
        }
    }.fold({ emitter.onNext(it); emitter.onComplete() }, { emitter.tryOnError(it) })
}

private fun postForm(model: Any): Observable<String> = Observable.defer {
    Server.url.httpPost(listOf("data" to encryptModel(model))).send(model)
}

fun <T : BaseContent> request2(model: IRequestModel<T>, deserialize: (String) -> T): Observable<T> =
    postForm(model).map { deserialize(it) }

fun <T> IListRequestModel<T>.requestList2(deserialize: (String) -> List<T>): Observable<List<T>> =
    postForm(this).map { deserialize(it) }

private fun multipart(model: Any, parts: List<Pair<String, File>>): Observable<String> = Observable.defer {
    Server.url.httpUpload().add(InlineDataPart(encryptModel(model), "data")).apply {
        parts.forEach { (name, file) ->
            add(if (name.startsWith("img")) FileDataPart(file, name, file.name, "image/png") else FileDataPart(file, name, file.name))
        }
    }.send(model)
}

/** Uploads [files] under [partName]; the reply's data is the list of items. */
fun <T : BaseContent> ListRequestModel<T>.upload(partName: String, files: List<File>): Observable<List<T>> =
    multipart(this, files.map { partName to it })
        .map { BaseListRequest(this).deserializeList(it) }
        .applyHttpSchedulers()

/** Uploads each (part name, file); the reply's data is one [T]. */
fun <T : BaseContent> IRequestModel<T>.upload(parts: List<Pair<String, File>>): Observable<T> =
    multipart(this, parts)
        .map { object : BaseRequest<T>(this) {}.deserialize(it) }
        .applyHttpSchedulers()

/** Downloads [url] into [path]; the callbacks run on the main thread. A failed download leaves no file. */
fun download(url: String, path: String, onSuccess: (File) -> Unit, onError: (Throwable?) -> Unit) {
    val main = Handler(Looper.getMainLooper())
    val file = File(path)
    Fuel.download(url).fileDestination { _, _ -> file }.response { _, _, result ->
        when (result) {
            is Result.Success -> main.post { onSuccess(file) }
            is Result.Failure -> {
                file.delete()
                main.post { onError(result.error) }
            }
        }
    }
}
