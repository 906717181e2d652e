/*
 * Copies text to the clipboard through the application context and checks email shape and password
 * length.
 */
package com.torririx.base.util.ex

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.torririx.base.BaseApplication
import java.util.regex.Pattern

/**
 * The clip label defaults to the copied text itself.
 */
fun String.copyToClipboard(label: String = this)  {
    val clipboard: ClipboardManager = BaseApplication.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText(label, this)
    clipboard.setPrimaryClip(clip)
}

val String.isEmail: Boolean get() {
    if (this.isEmpty()) return false

    // matches() requires the whole string to fit the pattern. "a.b@c-d.com" passes, but "a@b"
    // fails for lack of a dot suffix.
    val compile = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")
    return compile.matcher(this).matches()
}

fun String.isPassword(): Boolean {
    val length = this.length
    // Only the length is checked, and the bounds are inclusive: 6 or 18 characters pass, 19 fail.
    return length in 6..18;
}
