/*
 * Runs a Facebook login and turns the result into a LoginModel. Creating the helper registers a
 * callback manager on the shared LoginManager. login clears the current session and starts the
 * read-permission flow, and the activity must pass its results through onActivityResult for the
 * callback to fire. On success, a Graph "me" request fetches id and name asynchronously and hands
 * a LoginModel to onSuccess. Login or Graph failures go to onError.
 */
package com.torririx.base.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import org.json.JSONObject

class FacebookLoginHelper(
        val onSuccess: (LoginModel) -> Unit,
        val onError: (Throwable) -> Unit) {

    private var callbackManager: CallbackManager? = null

    init {
        // The field is still null during init, so registration runs once for each helper instance.
        if (null == callbackManager) {
            callbackManager = CallbackManager.Factory.create()
            LoginManager.getInstance().registerCallback(callbackManager!!, object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    var request: GraphRequest = GraphRequest.newMeRequest(loginResult.accessToken,
                            object : GraphRequest.GraphJSONObjectCallback {
                                override fun onCompleted(jsonObject: JSONObject?, response: GraphResponse?) {
                                    try {
                                        // A null jsonObject or a missing field throws here, and
                                        // the exception goes to onError instead of onSuccess.
                                        val id = jsonObject!!.getString("id")
                                        val name = jsonObject.getString("name")

                                        val loginModel = LoginModel(id, name ?: "")

                                        this@FacebookLoginHelper.onSuccess(loginModel)
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                this@FacebookLoginHelper.onError(ex)
                            }
                        }
                    })

                    var parameters = Bundle()
                    // Only id and name are requested, so the model gets no email or birthdate.
                    parameters.putString("fields", "id,name")
                    request.parameters = parameters
                    request.executeAsync()
                }

                // A cancelled login calls neither onSuccess nor onError.
                override fun onCancel() {
                }

                override fun onError(error: FacebookException) {
                    error.printStackTrace()
                    this@FacebookLoginHelper.onError(error)
                }
            })
        }
    }

    fun login(activity: Activity) {
        // Logging out first makes the flow start without the current session.
        LoginManager.getInstance().logOut()
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile", "email", "user_birthday"))
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Without this forwarding, the registered callback never receives the login result.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }
}
