/*
 * Buys one day of feature through FeatureViewModel after granting 40 coins. It waits for the
 * countdown to show a full day or 23 hours, then checks that the balance read back from the server
 * is "0".
 */
package com.ixbeno.ui.feature

import com.ixbeno.network.request.account.CoinNumberRequest
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class FeatureTest {
    @Test
    fun aDayOfFeatureBoughtWithCoinsCountsDown() {
        val me = signUp("featured@example.com")
        TestServer.grantCoins(me.user_id, 40)
        val vm = FeatureViewModel()
        // Keeps the model stream subscribed while the purchase runs, so currentModel reflects the
        // result.
        val sub = vm.model.subscribe()
        vm.action.onNext(BuyFeature("1"))
        // A full day or 23 hours are both accepted, since the countdown may already have started.
        waitUntil { vm.currentModel().days == 1 || vm.currentModel().hours == 23 }
        sub.dispose()
        // 40 coins granted and "0" left means one day cost 40.
        assertEquals("0", CoinNumberRequest().request().await().coins_count)
    }
}
