/*
 * Drives registration through real screens: from LoginActivity's daddy entry, through gender
 * choice, each step of the RegisterInputInfoActivity wizard, the address picker and avatar picking
 * and cropping, to RegisterActivity and then MainActivity. Screens are chained by taking each
 * recorded start intent and building the next activity from it. Because of this, every step must
 * start exactly the screen expected next, or open() fails its class check. The second test checks
 * what the wizard and the sign-up form refuse, collecting ShowFailedToast messages.
 */
package com.ixbeno.ui.register

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixbeno.UserService
import com.ixbeno.ui.MainActivity
import com.ixbeno.ui.common.ChooseAddressActivity
import com.ixbeno.utils.SetCity
import com.ixbeno.utils.SetCountryEvent
import com.ixbeno.utils.SetIndex
import com.ixbeno.utils.SetState
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.waitUntil
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.toObservable
import com.torririx.picker.RxBus
import com.torririx.picker.SelectedImages
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Calendar

@RunWith(AppTestRunner::class)
class RegisterTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Takes the oldest recorded start intent, asserts that it targets the given class, and builds
     * that activity from it. Each call takes one intent off the queue, so the calls must match the
     * starts one for one, in order.
     */
    private fun <T : Activity> open(type: Class<T>): T =
            Robolectric.buildActivity(type, shadowOf(app).nextStartedActivity.also { assertEquals(type.name, it.component?.className) }).setup().get()

    /**
     * Opens the birthday picker and confirms January 1 of the given year. The picker may hold the
     * date back to its own limit, and the second test relies on that.
     */
    private fun RegisterInputInfoActivity.pickBirthday(year: Int) {
        findViewById<View>(R.id.birthdayLayout).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(year, 0, 1) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Next is tapped only after it becomes enabled. The button enables only once the current
     * step's input is accepted, so tapping earlier would do nothing.
     */
    private fun RegisterInputInfoActivity.next() = findViewById<View>(R.id.next).apply { waitUntil { isEnabled } }.performClick()

    @Test
    fun aNewDaddyGoesThroughTheWizardAndEmailSignUpToTheMainScreen() {
        UserService.logout()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().findViewById<View>(R.id.daddy).performClick()

        val gender = open(SelectGenderActivity::class.java)
        val chips = gender.findViewById<RecyclerView>(R.id.recyclerView)
        // The chips arrive after the screen starts, and Robolectric lays out only on request. The
        // list is therefore laid out on every poll until position 2 has a holder.
        waitUntil { chips.layout(0, 0, 1080, 1920); chips.findViewHolderForAdapterPosition(2) != null }
        chips.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.tvChip).performClick()
        gender.findViewById<View>(R.id.tvNext).performClick()

        val wizard = open(RegisterInputInfoActivity::class.java)
        wizard.pickBirthday(1980)
        wizard.next()
        wizard.findViewById<View>(R.id.locationLayout).performClick()
        // The address is set through the picker's view model rather than its views: country, then
        // state, then city. That city is the one checked on the signed-in user at the end.
        open(ChooseAddressActivity::class.java).viewModel.action
                .apply { onNext(SetCountryEvent("United States")); onNext(SetState("California")); onNext(SetCity("Los Angeles")) }
        wizard.next()
        wizard.findViewById<EditText>(R.id.username).setText("Rick")
        wizard.next()
        wizard.findViewById<EditText>(R.id.greetingWords).setText("Hello there")
        wizard.next()
        wizard.findViewById<View>(R.id.avatar).performClick()
        // The first choice in the avatar popup starts the image picker. The picker's reply is then
        // posted on RxBus.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.firstChoiceButton).performClick()
        // A real PNG is written so that the crop screen started next has an image it can decode.
        val photo = File(app.cacheDir, "face.png").apply { outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        RxBus.post(SelectedImages(listOf(photo))) // the picker's answer
        // The wizard starts the crop screen for a result. UCropActivity is created from that
        // request, and whatever result code and intent it sets are handed back to the wizard.
        val crop = shadowOf(wizard).nextStartedActivityForResult
        val cropper = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).create().get()
        shadowOf(wizard).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        shadowOf(app).clearNextStartedActivities() // the picker and the cropper
        // open() reads the queue in order, so the picker and cropper starts must already be
        // cleared before RegisterActivity's start can be found.
        wizard.next()

        val signUp = open(RegisterActivity::class.java)
        signUp.findViewById<EditText>(R.id.emailEdit).setText("rick@example.com")
        signUp.findViewById<EditText>(R.id.passwordEdit).setText("secret1")
        signUp.findViewById<View>(R.id.finishText).performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        UserService.user!!.run {
            // The wizard's name, the address picker's city and the email typed on the sign-up form
            // must all reach the signed-in user. The daddy route is stored as type "d".
            assertEquals(listOf("rick@example.com", "Rick", "d", "Los Angeles"), listOf(email, realname, type, city))
            assertTrue(avatar.isNotEmpty())
        }
    }

    @Test
    fun theWizardAndSignUpRefuseWhatTheyCheck() {
        UserService.logout()
        val refusals = mutableListOf<String>()
        // Collects each failure toast message in the order it is shown, until the subscription is
        // disposed.
        val listening = ShowFailedToast::class.java.toObservable().subscribe { refusals += it.message }

        val wizard = Robolectric.buildActivity(RegisterInputInfoActivity::class.java).setup().get()
        wizard.pickBirthday(Calendar.getInstance()[Calendar.YEAR] - 10) // too young: the picker keeps 18 years
        waitUntil { wizard.findViewById<TextView>(R.id.birthday).text.isNotEmpty() }
        // If the current year is Y, the chosen year Y-10 must be stored as Y-18, so the saved
        // birthday holds the 18-year limit.
        assertEquals(Calendar.getInstance()[Calendar.YEAR] - 18, Calendar.getInstance().apply { timeInMillis = wizard.viewModel.currentModel().birthday }[Calendar.YEAR])
        // Index 2 is the name step, the third step the first test reaches with Next, so the name
        // rule can be checked without filling in the earlier steps.
        wizard.viewModel.action.onNext(SetIndex(2))
        wizard.findViewById<EditText>(R.id.username).setText("Ri")
        // Two letters are enough to enable Next, and clearing the name disables it again.
        assertTrue(wizard.findViewById<View>(R.id.next).isEnabled)
        wizard.findViewById<EditText>(R.id.username).setText("")
        assertFalse(wizard.findViewById<View>(R.id.next).isEnabled)

        val signUp = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        // Three rejected pairs: an empty email, an email with no @, and a well-formed email with a
        // five-character password.
        for ((email, password) in listOf("" to "secret1", "rick.example.com" to "secret1", "rick@example.com" to "12345")) {
            signUp.findViewById<EditText>(R.id.emailEdit).setText(email)
            signUp.findViewById<EditText>(R.id.passwordEdit).setText(password)
            signUp.findViewById<View>(R.id.finishText).performClick()
            Thread.sleep(600) // the finish button takes one tap per half second
        }
        val format = app.getString(R.string.email_format_incorrect)
        listening.dispose()
        // The empty and the malformed email both give the format message, and the short password
        // gives error_50020. No user is signed in after any of them.
        assertEquals(listOf(format, format, app.getString(R.string.error_50020)), refusals)
        assertEquals(null, UserService.user)
    }
}
