/*
 * Maps a Fuel result string to an observable VideoModel. A success body is decrypted with the
 * default AES helper and parsed as Response, and any code other than "200" throws an ApiThrowable
 * with the server's code and message. Otherwise the data is converted to responseModel's response
 * type, saved to its cache if present, and emitted. A failure throws a network-error ApiThrowable
 * carrying model's text; `model` is used only for logging and errors.
 */
package com.ixbeno.ui.me

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.ixbeno.content.IRequestModel
import com.ixbeno.content.Response
import com.ixbeno.content.response.VideoModel
import com.ixbeno.gson
import com.ixbeno.network.ApiThrowable
import com.torririx.base.util.ex.toObservable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import timber.log.Timber
import com.ixbeno.network.createDefaultAes

class ResponseMapper(private val model: IRequestModel<*>, private val responseModel: IRequestModel<*>) :
  Function<Result<String, FuelError>, ObservableSource<out VideoModel>> {
  override fun apply(it: Result<String, FuelError>): ObservableSource<out VideoModel> {
    return when (it) {
      is Result.Success -> {
        val result = it.value
        val dec = createDefaultAes().decrypt(result)
        Timber.d(model.api_name + " response  " + dec)
        val response = gson.fromJson(dec, Response::class.java)
        if ("200" != response.code) {
          Timber.d(response.message)
          throw ApiThrowable(response.code, response.message)
        } else {
          // Converts the generic data to the concrete type from responseModel.response() by
          // serializing it to a JSON tree and parsing that tree.
          val resp = gson.fromJson(gson.toJsonTree(response.data), responseModel.response())
          responseModel.cache?.let {
            // The cache receives the typed result serialized again, not the raw decrypted body.
            it.save(gson.toJson(resp))
          }
          (resp as VideoModel).toObservable()
        }
      }
      is Result.Failure -> {
        val ex = it.error
        throw ApiThrowable(ApiThrowable.NetWorkError, model.toString())
      }
    }
  }

}
