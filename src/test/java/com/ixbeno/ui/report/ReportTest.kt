/*
 * Files a report about one member while another is signed in, and checks the report row the test
 * server stores. ReportActivity gets the kind of report in "data" and the reported member's id in
 * "data1". The test picks the first reason, types a text and submits. The screen finishing is
 * taken as success before the server rows are read.
 */
package com.ixbeno.ui.report

import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ixbeno.ViewIds
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class ReportTest {
    @Test
    fun aReportedUserReachesTheServerWithItsReason() {
        val other = signUp("rude@example.com")
        // The second signUp leaves this account signed in, so it files the report.
        signUp("reporter@example.com")
        val intent = Intent(RuntimeEnvironment.getApplication(), ReportActivity::class.java).putExtra("data", "user").putExtra("data1", other.user_id)
        val screen = Robolectric.buildActivity(ReportActivity::class.java, intent).setup().get()
        screen.findViewById<LinearLayout>(ViewIds.reasonLayout1).performClick()
        screen.findViewById<EditText>(ViewIds.reasonText).setText("Rude words")
        screen.findViewById<TextView>(ViewIds.submit).performClick()
        waitUntil { screen.isFinishing }
        // single fails if the server holds zero reports or more than one against this member. It
        // therefore also checks that exactly one row was written.
        val report = TestServer.server.db.reports.rows.values.single { it["to"] == other.user_id }
        assertEquals("Rude words", report["content"])
    }
}
