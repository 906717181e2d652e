/*
 * On click, stores clickedTapitSkip as true in the user cache when that cache exists, then always
 * runs the given action.
 */
package com.ixbeno.ui.tapit

import android.view.View
import com.ixbeno.UserService

internal class SkipClickListener(private val action: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        UserService.userCache?.edit()?.apply {
            putBoolean("clickedTapitSkip", true)
            apply()
        }
        action()
    }
}
