/*
 * Posts a meetup as a multipart upload. The request model is serialized to JSON, AES-encrypted and
 * Base64-encoded into a "data" part, with any images attached as file parts. Image paths become
 * files, are compressed when any exist, and the resulting list drives UploadFiles. UploadFiles
 * sends the form and hands the raw response to ResponseDecoder, which decrypts it and deserializes
 * it into a Meetup. Failures call the caller's errorHandler, and a successful result posts a
 * MeetupPosted event.
 */
package com.ixbeno.network.request

import android.util.Base64
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.InlineDataPart
import com.github.kittinunf.fuel.httpUpload
import com.github.kittinunf.fuel.rx.rxString
import com.github.kittinunf.result.Result
import com.torririx.base.util.ex.applyHttpSchedulers
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.toObservable
import com.ixbeno.content.IRequestModel
import com.ixbeno.content.request.PostMeetup
import com.ixbeno.content.response.Meetup
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.network.createDefaultAes
import com.ixbeno.ui.meetup.GeoLocation
import com.ixbeno.utils.MeetupPosted
import com.ixbeno.utils.enums.Levels
import com.ixbeno.utils.extensions.compressImages
import com.ixbeno.utils.extensions.showLoading
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import timber.log.Timber
import java.io.File
import com.torririx.base.util.ex.RxBusUtils
import com.ixbeno.gson
import com.ixbeno.network.addHeaders
import com.ixbeno.network.Server

/**
 * A null geoLocation sends empty strings for country, state and city.
 */
class PostMeetupRequest (
        type: String,
        content: String,
        geoLocation: GeoLocation?,
        private val images: List<String>,
        private val errorHandler: () -> Unit
) : BaseRequest<Meetup>(PostMeetup(type, content, geoLocation?.country
        ?: "", geoLocation?.state ?: "", geoLocation?.city ?: "")) {
    private val errorLevel = Levels.two

    override val error: Int get() = errorLevel

    override fun request(): Observable<Meetup> {
        val files = images.map { File(it) }
        val content = gson.toJson(model)
        val requestData = Base64.encodeToString(createDefaultAes().encrypt(content), Base64.DEFAULT)
        Timber.e("request $content")
        return files
                .let {
                    // An empty image list is still wrapped as an observable, so the upload happens
                    // with only the data part.
                    if (it.isNotEmpty()) {
                        it.compressImages()
                    } else {
                        it.toObservable()
                    }
                }.flatMap(UploadFiles(
                        requestData,
                        "img[]", model, this))
                .catchError(true) {
                    errorHandler()
                }.showLoading().doOnNext(MeetupPostedHandler)
    }


    object MeetupPostedHandler : Consumer<Meetup> {
        override fun accept(t: Meetup) {
            post(MeetupPosted)
        }
    }

    class UploadFiles(private val requestData: String,
                      private val partName: String,
                      private val model: IRequestModel<*>,
                      private val request: PostMeetupRequest
    ) : Function<List<File>, ObservableSource<out Meetup>> {
        override fun apply(it: List<File>): ObservableSource<out Meetup> {

            // Each file is added under the same partName with its own file name and is always
            // labelled image/png. Both connect and read timeouts are 20 seconds.
            return Server.url.httpUpload()
                    .add(InlineDataPart(requestData, "data"))
                    .apply {
                        it.forEach {
                            add(FileDataPart(it, partName, it.name, "image/png"))
                        }
                    }.timeout(20_000).timeoutRead(20_000).addHeaders()
                    .rxString().toObservable().applyHttpSchedulers()

                    .flatMap(ResponseDecoder(model, request))
        }

        class ResponseDecoder(val model: IRequestModel<*>, val request: PostMeetupRequest) : Function<Result<String, FuelError>, ObservableSource<out Meetup>> {
            override fun apply(t: Result<String, FuelError>): ObservableSource<out Meetup> {
                // A Success body is decrypted with the same default AES setup used for the request
                // and then deserialized by the owning request. A Failure throws ApiThrowable,
                // which flatMap turns into an error on the stream.
                return when (t) {
                    is Result.Success -> {
                        val result = createDefaultAes().decrypt(t.value)
                        Timber.e("${model.api_name} response  $result")
                        request.deserialize(result).toObservable()
                    }
                    is Result.Failure -> {
                        throw ApiThrowable(ApiThrowable.NetWorkError, model.toString())
                    }
                }
            }
        }
    }
}
