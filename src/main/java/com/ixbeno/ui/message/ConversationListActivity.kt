/*
 * Shows an empty layout and closes itself at once, first starting MainActivity with its login
 * value if that activity is the base of a running task.
 */
package com.ixbeno.ui.message

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.sudy.dating.R
import com.ixbeno.ui.MainActivity
import com.ixbeno.ui.base.EmptyActivity

class ConversationListActivity : EmptyActivity() {

    override val layoutId: Int = R.layout.item_empty

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // MainActivity is opened with 2 only when it is the base of a running task; this screen
        // closes either way.
        if (isActivityRunning(MainActivity::class.java)) {
            MainActivity.start(this, MainActivity.login)
        }
        finish()
    }

    /**
     * Compares the resolved component with the base activity of up to ten running tasks.
     */
    private fun isActivityRunning(clazz: Class<*>): Boolean {
        try {
            val intent = Intent(this, clazz)

            // An intent that resolves to no activity counts as not running.
            val info = intent.resolveActivity(packageManager) ?: return false

            val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val tasks = activityManager.getRunningTasks(10)
            return tasks.any { it.baseActivity == info }
        } catch (e: Exception) {
            // Any exception counts as running, so MainActivity is still started.
            return true
        }
    }

}
