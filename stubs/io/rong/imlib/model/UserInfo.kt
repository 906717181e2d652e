// Stand-in for RongCloud IMLib's io.rong.imlib.model.UserInfo (the library can't be had here): a user's
// name and portrait as the chat shows them, with the app's extra text.
package io.rong.imlib.model

import android.net.Uri

class UserInfo(var userId: String, var name: String?, var portraitUri: Uri?) {
    var extra: String? = null
}
