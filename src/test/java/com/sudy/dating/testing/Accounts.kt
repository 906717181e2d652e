package com.sudy.dating.testing

import android.graphics.Bitmap
import com.ixbeno.content.response.User
import com.ixbeno.network.request.account.RegisterRequest2
import com.ixbeno.utils.UserProfileManager
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Signs a new member up through the app's own sign-up request; the member stays signed in. */
fun signUp(email: String, type: String = "b"): User {
    val app = RuntimeEnvironment.getApplication()
    val avatar = File(app.cacheDir, "avatar.png")
    avatar.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    UserProfileManager.registerData.apply {
        this.type = type; sex = if (type == "d") "1" else "0"; realname = email.substringBefore('@'); birthday = 631152000000L
        country = "US"; state = "CA"; city = "Los Angeles"; this.avatar = avatar.path; greetingWords = "Hello"
    }
    return RegisterRequest2(email, "secret1", app).request().await().user()
}
