/*
 * Extension helpers that act on a Context, Activity or Fragment to drive system screens, dialogs,
 * the soft keyboard, window flags and result launchers. They keep no shared state and read the
 * receiver's window, views or system services at call time. showDatePicker wraps its dialog as an
 * Observable that emits a clamped date and completes on dismiss. showInputContactDialog calls back
 * only for non-empty text, and the image viewer loads every page through loadImage.
 */
package com.ixbeno.utils.extensions

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.core.view.WindowInsetsCompat
import com.torririx.base.util.ex.getStatusBarHeight
import com.sudy.dating.R
import com.ixbeno.ui.vip.VipActivity
import com.ixbeno.utils.pay.PayNavigator
import com.ixbeno.utils.pay.PayRoute
import com.stfalcon.imageviewer.StfalconImageViewer
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.util.Calendar
import org.jetbrains.anko.startActivity

/**
 * Tries the location settings screen first and falls back to the general settings screen when no
 * activity handles it. If that also fails, nothing happens.
 */
fun Activity.openLocationSettings() {
    val intent = Intent()
    intent.action = android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    try {
        startActivity(intent)
    } catch (e: android.content.ActivityNotFoundException) {
        intent.action = android.provider.Settings.ACTION_SETTINGS
        try {
            startActivity(intent)
        } catch (e1: Exception) {

        }
    }
}

/**
 * Opens a viewer over images starting at position and loads each page through loadImage, with
 * errorRes as the error drawable.
 */
fun Context.showImageGallery(
    images: List<String>,
    views: List<ImageView>,
    position: Int,
    @DrawableRes errorRes: Int = R.mipmap.ic_default_sudy_light_big
) {
    StfalconImageViewer.Builder(this, images) { imageView, image ->
        loadImage(imageView, image, errorRes)
    }.apply {
        withStartPosition(position)
        withHiddenStatusBar(false)
        show()
    }
}

@SuppressLint("NewApi")
fun Activity.hideKeyboard() {
    // From API 30 the focused view's insets controller hides the IME. Earlier versions pass that
    // view's window token to InputMethodManager. With no focused view, neither branch does
    // anything.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        currentFocus?.windowInsetsController?.hide(WindowInsetsCompat.Type.ime())
    } else {
        currentFocus?.let { focusView ->
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                focusView.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }
}

/**
 * True only when all three permissions pass the check. Each check builds its own RxPermissions instance.
 */
fun Activity.hasLocationPermissions(): Boolean {
    return RxPermissions(this).isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
            && RxPermissions(this).isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
            && RxPermissions(this).isGranted(Manifest.permission.ACCESS_NETWORK_STATE)
}

/**
 * The callback runs success with the returned Intent only for RESULT_OK and drops every other
 * result. Like any registerForActivityResult call, it must be made before the activity is started.
 */
inline fun ComponentActivity.registerStartActivityForResult(crossinline success: (result: Intent?) -> Unit) =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            success(result.data)
        }
    }

/**
 * The Fragment form; it must likewise be registered before the fragment starts.
 */
inline fun Fragment.registerStartActivityForResult(crossinline success: (result: Intent?) -> Unit) =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            success(result.data)
        }
    }

/**
 * Sets up a GlideBuilder with errorRes and Scale.FIT, then calls into() to load url into
 * imageView.
 */
fun loadImage(imageView: ImageView, url: String, errorRes: Int) {
    GlideBuilder(imageView, url).run {
        setErrorRes(errorRes)
        setScale(Scale.FIT)
        into()
    }
}

/**
 * Each subscription opens a new dialog seeded with now's year, month and day. A pick emits one
 * epoch-millisecond value kept inside min and max. Any dismissal completes the stream, so
 * cancelling completes it with no value.
 */
fun Context.showDatePicker(min: Calendar?, max: Calendar?, now: Calendar): Observable<Long> {
    return Observable.create(object : ObservableOnSubscribe<Long> {
        override fun subscribe(it: ObservableEmitter<Long>) {
            val dialog = DatePickerDialog(this@showDatePicker, object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(picker: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                    // Clamp the picked date into the allowed range
                    Calendar.getInstance().apply { set(year, month, dayOfMonth) }.let { cal ->
                        if (max != null && cal.after(max)) {
                            // The built Calendar keeps the current time of day. If max's own date
                            // is picked after max's time of day, it counts as after max, and max
                            // is emitted.
                            it.onNext(max.timeInMillis)
                        } else if (min != null && cal.before(min)) {
                            it.onNext(min.timeInMillis)
                        } else {
                            it.onNext(cal.timeInMillis)
                        }
                    }
                }
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
            // OK and cancel both dismiss the dialog, so every subscription completes when it
            // closes.
            dialog.setOnDismissListener { _ ->
                it.onComplete()
            }
            // These limits block out-of-range days in the picker UI, and onDateSet clamps the
            // emitted value again.
            if (max != null)
                dialog.datePicker.maxDate = max.timeInMillis
            if (min != null)
                dialog.datePicker.minDate = min.timeInMillis
            dialog.show()
        }
    })
}

/** The same, for callers that hand the activity in. */
@JvmName("showKeyboardOf")
fun showKeyboard(activity: Activity, editView: EditText) = activity.showKeyboard(editView)

/**
 * From API 30 the IME is shown through the view's insets controller and focus is requested
 * afterwards. Earlier versions take focus, including touch focus, before asking InputMethodManager
 * to show the keyboard with no flags.
 */
@SuppressLint("NewApi")
fun Activity.showKeyboard(view: EditText) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        view.windowInsetsController?.show(WindowInsetsCompat.Type.ime())
        view.requestFocus()
    } else {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        view.requestFocus()
        view.requestFocusFromTouch()
        inputMethodManager.showSoftInput(view, 0)
    }
}

/**
 * A given payRoute goes to PayNavigator.navigate before VipActivity starts. type is sent under the
 * extra key data and showAll under data1.
 */
fun Context.startVipActivity(
    source: Int = 0,
    type: Int = 2,
    showAll: Boolean = true,
    payRoute: PayRoute? = null
) {
    payRoute?.run {
        PayNavigator.navigate(this)
    }
    startActivity<VipActivity>("data" to type, "data1" to showAll)
}

fun Activity.makeStatusBarTransparent(vararg viewNeedFix: View) {
    // Only API 19 and 20 use the translucent status window flag.
    if (Build.VERSION.SDK_INT in Build.VERSION_CODES.KITKAT..Build.VERSION_CODES.KITKAT_WATCH) {
        setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
    }
    // Content lays out behind the status bar from API 19 up, and layout stable keeps the insets it
    // receives fixed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
    // From API 21 the translucent flag is cleared again, since statusBarColor only takes effect
    // without it, and the bar is painted transparent.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
        window.statusBarColor = Color.TRANSPARENT
    }
    // Content now lays out under the status bar, so each passed view is offset by getStatusBarHeight().
    viewNeedFix.forEach {
        it.setMargins(getStatusBarHeight())
    }
}

/**
 * The form that names the activity first, as VipActivity calls it.
 */
fun Activity.makeStatusBarTransparent(activity: Activity, vararg viewNeedFix: View) =
    activity.makeStatusBarTransparent(*viewNeedFix)

/**
 * Edits the flags on the window's attributes and writes them back through the setter, which
 * applies the change. Example: flags 0x5, flag 0x4 and enable false give 0x1.
 */
private fun Activity.setWindowFlag(flag: Int, enable: Boolean) {
    window.run {
        attributes = attributes.apply {
            flags = if (enable) {
                flags or flag
            } else {
                flags and flag.inv()
            }
        }
    }
}

/**
 * Asks for the contact of the given kind (the title) in a text field; Save hands the entered text
 * on, an empty entry is not accepted.
 */
fun Context.showInputContactDialog(title: String, position: Int, onSave: (String) -> Unit) {
    val input = EditText(this)
    input.setSingleLine()
    val dialog = android.app.AlertDialog.Builder(this)
        .setTitle(title)
        .setView(input)
        .setPositiveButton(android.R.string.ok, null)
        .setNegativeButton(android.R.string.cancel, null)
        .show()
    // getButton returns the button only after show(). This listener replaces the default dismiss,
    // so a blank or whitespace-only entry leaves the dialog open.
    dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener {
        val text = input.text.toString().trim()
        if (text.isNotEmpty()) {
            onSave(text)
            dialog.dismiss()
        }
    }
}
