/*
 * Opens the profile editor whenever a Unit arrives, passing both constructor flags along as intent
 * extras.
 */
package com.ixbeno.ui.me

import android.content.Context
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

class EditProfileLauncher(private val context: Context, private val dataFlag: Boolean, private val data1Flag: Boolean) : Consumer<Unit> {
    override fun accept(t: Unit?) {

        // The flags travel under the keys "data" and "data1".
        context.startActivity<EditProfileActivity>("data" to dataFlag, "data1" to data1Flag)

    }

}
