/*
 * Uploads the chosen files in one multipart request to the server URL. The request JSON goes in a
 * part named "data", and each file is added under partName. The result passes to
 * SugarUploadResponseMapper, which decodes it into the returned image list.
 */
package com.ixbeno.ui.me

import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.InlineDataPart
import com.github.kittinunf.fuel.httpUpload
import com.github.kittinunf.fuel.rx.rxString
import com.torririx.base.util.ex.applyHttpSchedulers
import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.ImageUrl
import com.ixbeno.network.addHeaders
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.io.File
import com.ixbeno.network.Server

class UploadSugarImagesFunction(private val requestJson: String,
                                private val partName: String,
                                private val requestModel: ListRequestModel<*>,
                                private val responseModel: ListRequestModel<*>
) : Function<List<File>, ObservableSource<out List<ImageUrl>>> {

    override fun apply(t: List<File>): ObservableSource<out List<ImageUrl>> {
        val httpRequest = Server.url.httpUpload()
                .add(InlineDataPart(requestJson, "data"))
        // Each file is labelled image/png with its own file name. With no files, only the data
        // part is sent.
        t.forEach { file: File ->
            httpRequest.add(FileDataPart(file, name = partName, filename = file.name, contentType = "image/png"))
        }

        // The timeout is in milliseconds. The request is sent on subscription, and its parsing
        // happens after the HTTP schedulers are applied.
        return httpRequest.timeout(10000)
                .addHeaders()
                .rxString()
                .toObservable()
                .applyHttpSchedulers()
                .flatMap(SugarUploadResponseMapper(requestModel, responseModel))
    }

}
