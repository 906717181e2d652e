/*
 * Opens WebActivity with the terms URL under "data" and a title under "data1". It then reads the
 * WebView's last loaded URL through its Robolectric shadow to check that the screen loaded exactly
 * that address.
 */
package com.ixbeno.ui

import android.content.Intent
import android.webkit.WebView
import com.ixbeno.ViewIds
import com.ixbeno.termsUrl
import com.sudy.dating.testing.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class WebActivityTest {
    @Test
    fun theTermsPageOpensInTheWebScreen() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java).putExtra("data", termsUrl).putExtra("data1", "Terms")
        val screen = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        assertEquals(termsUrl, shadowOf(screen.findViewById<WebView>(ViewIds.webView)).lastLoadedUrl)
    }
}
