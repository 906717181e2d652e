package com.sudy.dating.testing

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.content.FileProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixbeno.ui.MainActivity
import com.sudy.dating.R
import io.reactivex.Observable
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.shadows.ShadowLooper
import server.AppServer
import java.lang.reflect.Method

/**
 * Runs a test under Robolectric with a fresh server stand-in started on this machine and the app
 * pointed at it before the application is created: no test sees another's members.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        sandbox.bootstrappedClass<Any>(TestServer::class.java).getMethod("start").invoke(null)
        super.beforeTest(sandbox, method, bootstrappedMethod)
        sandbox.bootstrappedClass<Any>(Providers::class.java).getMethod("create").invoke(null)
        sandbox.bootstrappedClass<Any>(Screens::class.java).getMethod("track").invoke(null)
    }

    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        bootstrappedMethod.declaringClass.classLoader.loadClass(Screens::class.java.name).getMethod("closeAll").invoke(null)
        super.afterTest(method, bootstrappedMethod)
    }
}

/** The content providers the manifest declares, created as Android does when the app's process starts (Robolectric doesn't). */
object Providers {
    @JvmStatic
    fun create() {
        // The sandbox outlives a test, each test has its own data folder: the file provider's cache of its paths starts empty, as in a new process
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
            .forEach { Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it) }
    }
}

/** The screens a test opens, closed after it: one left open would still answer the app-wide events of later tests. */
object Screens {
    private val opened = mutableListOf<Activity>()

    @JvmStatic
    fun track() {
        opened.clear()
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, state: Bundle?) { opened += activity }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) { opened -= activity }
        })
    }

    @JvmStatic
    fun closeAll() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        opened.toList().forEach { screen ->
            runCatching { instrumentation.callActivityOnPause(screen) }
            runCatching { instrumentation.callActivityOnStop(screen) }
            runCatching { instrumentation.callActivityOnDestroy(screen) }
        }
    }
}

/** The server stand-in the tests share; only tests credit coins or VIP, as no store confirms a purchase here. */
object TestServer {
    private var running: AppServer? = null

    @JvmStatic
    fun start(): AppServer {
        running?.stop()
        return AppServer.start().also {
            running = it
            System.setProperty("server.url", it.url)
            System.setProperty("venue.url", it.base)
        }
    }

    val server: AppServer get() = running ?: start()

    fun grantCoins(userId: String, n: Int) = server.db.let { synchronized(it) { it.addCoins(it.users[userId]!!, n) } }

    fun grantVip(userId: String, days: Int) = server.db.let { synchronized(it) { it.extendVip(it.users[userId]!!, days) } }
}

/** Runs the main looper until [done] holds: the app's requests answer on other threads and deliver on the main one. */
fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        ShadowLooper.idleMainLooper()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Subscribes and waits for the first value (or the error), running the main looper meanwhile. */
fun <T : Any> Observable<T>.await(timeoutMs: Long = 10_000): T {
    var value: T? = null
    var error: Throwable? = null
    var ended = false
    val subscription = take(1).subscribe({ value = it }, { error = it }, { ended = true })
    try {
        waitUntil(timeoutMs) { value != null || error != null || ended }
    } finally {
        subscription.dispose()
    }
    error?.let { throw it }
    return value ?: error("completed without a value")
}

/** The intent of the next [T] screen started from [from]; screens left by earlier tests may start others meanwhile. */
inline fun <reified T : android.app.Activity> startedFrom(from: android.app.Activity): android.content.Intent {
    var found: android.content.Intent? = null
    waitUntil { org.robolectric.Shadows.shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == T::class.java.name }?.also { found = it } != null }
    return found!!
}

/** The main screen the member signed in starts on, showing its me tab. */
fun meTab(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().apply {
    findViewById<BottomNavigationView>(R.id.mainNavigation).selectedItemId = R.id.tabMe
}

/** The [T] screen that the me tab's [row] starts, once the row shows. */
inline fun <reified T : Activity> MainActivity.openFromMe(row: Int): T {
    waitUntil { findViewById<View>(row)?.isShown == true }
    findViewById<View>(row).performClick()
    return Robolectric.buildActivity(T::class.java, startedFrom<T>(this)).setup().get()
}
