package com.ixbeno.ui.vip

import androidx.appcompat.widget.SwitchCompat
import com.ixbeno.items.vip.PremiumSwitchViewHolder
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class PremiumTest {
    @Test
    fun aPrivilegeSwitchTurnedOnByANonVipStaysOffAndOffersTheUpgrade() {
        signUp("plain@example.com")
        val screen = Robolectric.buildActivity(PremiumActivity::class.java).setup().get()
        val list = screen.recyclerView
        var switch: SwitchCompat? = null
        waitUntil {
            list.layout(0, 0, 1080, 1920)
            switch = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
                .filterIsInstance<PremiumSwitchViewHolder>().firstOrNull()?.switchCompat
            switch != null
        }
        switch!!.performClick()
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertFalse(switch!!.isChecked)
        assertEquals(VipActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }
}
