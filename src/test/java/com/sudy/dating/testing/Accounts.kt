package com.sudy.dating.testing

import android.graphics.Bitmap
import com.ixbeno.content.request.ChangeCompanionInfo
import com.ixbeno.content.response.User
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.network.request.account.EmailRegisterRequest
import com.ixbeno.utils.UserProfileManager
import org.robolectric.RuntimeEnvironment
import server.row
import server.s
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
    return EmailRegisterRequest(email, "secret1", app).request().await().user()
}

/** Makes [user], signed in, a companion offering the prices [services] (a stored voice sample stands in for a recording); the status the server gives. */
fun becomeCompanion(user: User, services: List<String> = listOf("1")): String {
    val db = TestServer.server.db
    val voice = synchronized(db) { db.voices.add(row("user_id" to user.user_id, "voice_url" to "v.aac", "voice_length" to "5")) }
    return BaseRequest(ChangeCompanionInfo("", "1", "me@example.com", services, "0", "24", "en", "", voice.s("voice_id"))).request().await().companion_status
}
