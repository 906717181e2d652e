/*
 * Parses the server's reply to a voice upload into a single Voice. A successful Fuel result is
 * AES-decrypted and read as a generic Response. Any code other than "200" is thrown as an
 * ApiThrowable with the server's code and message. A transport failure is logged and thrown as a
 * network-error ApiThrowable. requestModel serves only for the log name and the error text.
 */
package com.ixbeno.ui.profile.record

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.torririx.base.util.ex.toObservable
import com.ixbeno.content.BaseContent
import com.ixbeno.content.IRequestModel
import com.ixbeno.content.Response
import com.ixbeno.content.response.Voice
import com.ixbeno.network.ApiThrowable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import timber.log.Timber
import com.ixbeno.gson
import com.ixbeno.network.createDefaultAes

class UploadResponseParser(private val requestModel: IRequestModel<*>, private val responseModel: IRequestModel<*>) : Function<Result<String, FuelError>, ObservableSource<out Voice>> {
    override fun apply(it: Result<String, FuelError>): ObservableSource<Voice> {
        val model = requestModel
        return when (it) {
            is Result.Success -> {
                val response = it.value
                val decrypted = createDefaultAes().decrypt(response)
                Timber.e(model.api_name + " response  " + decrypted)
                val generic: Response = gson.fromJson(decrypted, Response::class.java)
                if (generic.code != "200") {
                    Timber.e(generic.message)
                    throw ApiThrowable(generic.code, generic.message)
                }

                // Turns data back into a JSON tree so it can be read as the class that
                // responseModel.response() returns. The result is saved to responseModel's cache
                // when one exists, then cast to Voice, which throws if that class is not Voice.
                val content: BaseContent = gson.fromJson(gson.toJsonTree(generic.data), responseModel.response())
                responseModel.cache?.save(gson.toJson(content))
                (content as Voice).toObservable()
            }
            is Result.Failure -> {
                Timber.e(it.error)
                throw ApiThrowable(ApiThrowable.NetWorkError, model.toString())
            }
        }
    }

}
