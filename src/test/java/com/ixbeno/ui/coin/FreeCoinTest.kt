/*
 * Opens the free coins screen and waits for the task of type "6" to be bound, then taps it. The
 * test waits until the balance reads 15 and the task is marked complete, so the sign-up 10 gained
 * 5.
 */
package com.ixbeno.ui.coin

import com.ixbeno.items.coin.ItemFreeCoinModel
import com.ixbeno.utils.CoinManager
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class FreeCoinTest {
    @Test
    fun aCompletedTaskCreditsItsCoins() {
        signUp("tasks@example.com")
        val screen = Robolectric.buildActivity(FreeCoinActivity::class.java).setup().get()
        // A local function, so the task's index is found again after each list refresh instead of
        // being fixed at the first read.
        fun task() = screen.items.indexOfFirst { (it.currentModel() as? ItemFreeCoinModel)?.type == "6" }
        val list = screen.recyclerView
        waitUntil { task() >= 0 && list.run { layout(0, 0, 1080, 1920); scrollToPosition(task()); findViewHolderForAdapterPosition(task()) != null } }
        list.findViewHolderForAdapterPosition(task())!!.itemView.performClick()
        waitUntil { CoinManager.currentCoin == "15" && (screen.items[task()].currentModel() as ItemFreeCoinModel).complete }
    }
}
