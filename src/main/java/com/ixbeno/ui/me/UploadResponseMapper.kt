/*
 * Maps a Fuel string result from an upload into an observable of the image list. On success it
 * decrypts the body with the default AES helper, logs it, and parses it with Gson as a
 * ListResponse of the item type named by responseModel. Any code other than "200" raises an
 * ApiThrowable with that code. A request failure raises a network-error ApiThrowable labelled with
 * the request model.
 */
package com.ixbeno.ui.me

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.torririx.base.util.ex.toObservable
import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.ListResponse
import com.ixbeno.content.response.ImageUrl
import com.ixbeno.network.ApiThrowable
import com.ixbeno.utils.ParameterizedTypeImpl
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import timber.log.Timber
import com.ixbeno.gson
import com.ixbeno.network.createDefaultAes

class UploadResponseMapper(private val requestModel: ListRequestModel<*>,
                           private val responseModel: ListRequestModel<*>
) : Function<Result<String, FuelError>, ObservableSource<out List<ImageUrl>>> {
    override fun apply(t: Result<String, FuelError>): ObservableSource<out List<ImageUrl>> {
        return when (t) {
            is Result.Success -> {
                val jsonStr = t.get()
                val response = createDefaultAes().decrypt(jsonStr).apply { Timber.e(requestModel.api_name + " response  $this") }
                // The element type comes from responseModel at runtime, so the generic
                // ListResponse type has to be built by hand for Gson.
                val type = ParameterizedTypeImpl(ListResponse::class.java, arrayOf(responseModel.responseItem()))
                val listResponse = gson.fromJson<ListResponse<ImageUrl>>(response, type)
                if (listResponse.code != "200") {
                    // Thrown inside flatMap, so subscribers receive it as an error.
                    throw ApiThrowable(listResponse.code)
                }

                return listResponse.data.toObservable()
            }
            is Result.Failure -> throw ApiThrowable(ApiThrowable.NetWorkError, requestModel.toString())
        }
    }
}
