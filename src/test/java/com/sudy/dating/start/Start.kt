package com.sudy.dating.start

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sudy.dating.testing.Providers
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import server.AppServer
import java.io.File
import kotlin.system.exitProcess

/**
 * The program's start (see README): starts the server stand-in on this machine, points the app at
 * it, boots Robolectric outside a test run, launches the launcher activity that the manifest names
 * and prints what its screen shows.
 */
fun main() {
    val manifest = File("src/main/AndroidManifest.xml").readText()
    if (!manifest.contains("android.intent.category.LAUNCHER")) {
        println("The manifest has no launcher activity yet: nothing to start.")
        return
    }
    val server = AppServer.start()
    System.setProperty("server.url", server.url)
    System.setProperty("venue.url", server.base)
    println("Server stand-in at ${server.url}")
    val result = JUnitCore().run(StartScreen::class.java)
    server.stop()
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
class StartScreen {
    @Test
    fun show() {
        Providers.create() // as Android does when the app's process starts
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity")
        var next: Intent? = intent
        var activity: Activity? = null
        // The launcher may hand on at once (e.g. to the login landing): follow it to the screen shown.
        while (next != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
            ShadowLooper.idleMainLooper()
            next = shadowOf(activity).nextStartedActivity?.takeIf { activity.isFinishing }
        }
        println("Screen of ${activity!!.javaClass.name}:")
        print(activity.window.decorView, 0)
    }

    private fun print(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id > 0) try { " #" + view.resources.getResourceEntryName(view.id) } catch (e: Exception) { "" } else ""
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + view.javaClass.simpleName + id + text)
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), depth + 1)
    }
}
