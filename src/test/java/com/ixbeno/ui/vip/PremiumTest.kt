package com.ixbeno.ui.vip

import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.ixbeno.network.request.account.EmailLoginRequest
import com.ixbeno.items.vip.PremiumSwitchViewHolder
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(AppTestRunner::class)
class PremiumTest {
    @Test
    fun aPrivilegeSwitchTurnedOnByANonVipStaysOffAndOffersTheUpgrade() {
        signUp("plain@example.com")
        val screen = Robolectric.buildActivity(PremiumActivity::class.java).setup().get()
        val list = screen.recyclerView
        var switch: SwitchCompat? = null
        waitUntil {
            // The list is laid out by hand on every pass of the wait, so rows that arrive after
            // the app's requests answer get views to look through.
            list.layout(0, 0, 1080, 1920)
            // Looks for the first shown row whose holder is a PremiumSwitchViewHolder.
            switch = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
                .filterIsInstance<PremiumSwitchViewHolder>().firstOrNull()?.switchCompat
            switch != null
        }
        // The non-null assertion holds because waitUntil returns only once a switch was found, and
        // throws on timeout.
        switch!!.performClick()
        // The peek leaves the started intent in place, so the last assertion can still take it
        // with nextStartedActivity.
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertFalse(switch!!.isChecked)
        assertEquals(VipActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun thePendingScreenShowsTheVipExpiryDate() {
        val me = signUp("renew@example.com")
        TestServer.grantVip(me.user_id, 30)
        EmailLoginRequest(null, "renew@example.com", "secret1").request().await()
        val screen = Robolectric.buildActivity(PremiumPendingActivity::class.java).setup().get()
        // The L makes the product a Long: 30 × 86,400,000 = 2,592,000,000 ms, more than an Int
        // holds.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis() + 30 * 86_400_000L)
        assertEquals("${screen.getString(R.string.renew_date)} $date", screen.findViewById<TextView>(R.id.tv_from_date).text.toString())
    }
}
