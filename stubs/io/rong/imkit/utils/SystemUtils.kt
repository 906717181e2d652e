// Stand-in for RongCloud IMKit's io.rong.imkit.utils.SystemUtils: the name of the running process.
package io.rong.imkit.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

object SystemUtils {
    @JvmStatic
    fun getCurProcessName(context: Context): String? {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
                ?: if (Build.VERSION.SDK_INT >= 28) Application.getProcessName() else null
    }
}
