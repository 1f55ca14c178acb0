/*
 * Runs the payment activity end to end against a local UpiServerStub loaded from
 * stubs/server/upi.json, passing its URL through the torvenor.upi.url system property. Each test
 * starts the activity as the host's builder would, optionally registers a UPI app activity that
 * handles upi: VIEW intents, then waits, stepping the main looper, until the sheet's rows appear
 * or the activity finishes. payWithFirstApp taps the first row and either lets UpiAppActivity
 * answer the sent intent or returns RESULT_CANCELED without data. The result bundle's code and the
 * status code inside its message are then asserted for mandates, penny drops, closing, retries and
 * missing returns.
 */
package com.torvenor.digioupi

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import com.torvenor.digioupi.stub.server.UpiServerStub
import com.torvenor.digioupi.ui.TorvenorPaymentActivity
import example.upiapp.UpiAppActivity
import `in`.torvenor.sdk.gateway.enums.TorvenorEnvironment
import `in`.torvenor.sdk.gateway.enums.TorvenorService
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The payment activity's mandate and penny-drop sheets against the UPI server stand-in, with the UPI app stand-in installed or not. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpiSheetsTest {
    /**
     * Port 0 lets the server pick a free port, read back through url; JUnit makes a new instance
     * per test, so each test gets its own server.
     */
    private val server = UpiServerStub(0, File("stubs/server/upi.json")).start()
    /**
     * The sheet's request must name this component's package for the assert in payWithFirstApp to
     * pass.
     */
    private val upiApp = ComponentName("com.example.upi.pay", UpiAppActivity::class.java.name)

    /**
     * The property is set in the constructor, before any test method runs, so the activity created
     * later reads this instance's server URL.
     */
    init {
        System.setProperty("torvenor.upi.url", server.url)
    }

    @After
    fun stop() {
        // Clearing the property before stopping the server leaves no stopped server's URL visible
        // to later code in the same JVM.
        System.clearProperty("torvenor.upi.url")
        server.stop()
    }

    private fun installUpiApp() {
        // Without the component, an ACTION_VIEW filter with the DEFAULT category and the upi
        // scheme, and an icon, no app matches a upi: intent and a mandate ends with 1106, as the
        // no-app test shows.
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packageManager.addActivityIfNotPresent(upiApp)
        packageManager.addIntentFilterForActivity(upiApp, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("upi") })
        packageManager.setApplicationIcon(upiApp.packageName, ColorDrawable(Color.BLUE))
    }

    /** The payment activity as the host's builder starts it. */
    private fun payment(service: TorvenorService, id: String): TorvenorPaymentActivity {
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        Torvenor.Builder().clientKeys("UPI-CLIENT-01", "upi-stand-in-secret").environment(TorvenorEnvironment.SANDBOX)
            .setId(id).serviceType(service).build().start(host)
        // The real payment activity is built from the intent the builder started, so it receives
        // exactly the extras the builder wrote.
        return Robolectric.buildActivity(TorvenorPaymentActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /** Runs the main thread while the calls to the server stand-in come back, until [done]. */
    private fun awaitUntil(activity: Activity, done: () -> Boolean) {
        // At most 30 s of wall time: each round advances the main looper 100 ms of simulated time,
        // running delayed polls that fall due, then sleeps 20 ms so background network threads can
        // answer.
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        // done() is checked once more after the loop, so a condition met on the last round still
        // passes; the message names the activity class on timeout.
        assertTrue("timed out on ${activity.javaClass.simpleName}", done())
    }

    /**
     * Lists the RecyclerView's current child views, or none if that list is not in the layout yet;
     * only laid-out rows are children.
     */
    private fun rows(activity: Activity, listId: Int) = activity.findViewById<RecyclerView>(listId)?.let { list -> List(list.childCount) { list.getChildAt(it) } }.orEmpty()

    /** The user taps the first app of the list, and the UPI app answers the intent that the sheet sent. */
    private fun payWithFirstApp(activity: TorvenorPaymentActivity, listId: Int, answer: Boolean = true) {
        awaitUntil(activity) { rows(activity, listId).isNotEmpty() }
        ((rows(activity, listId)[0] as ViewGroup).getChildAt(0)).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("com.example.upi.pay", request.`package`)
        if (answer) {
            // The app activity is built from a copy of the request pointed at the component, so it
            // reads the same data; its result code and intent are fed back as the sheet's activity
            // result.
            val app = Robolectric.buildActivity(UpiAppActivity::class.java, Intent(request).setComponent(upiApp)).setup().get()
            shadowOf(activity).receiveResult(request, shadowOf(app).resultCode, shadowOf(app).resultIntent)
        } else {
            // With no answer the activity gets RESULT_CANCELED and no data, and the server never
            // receives a return for this reference.
            shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null)
        }
    }

    private fun upiResponse(activity: Activity) = shadowOf(activity).resultIntent.getBundleExtra("upiResponse")!!

    @Test
    fun aMandateWithOneInstalledUpiAppEndsCompleteOnceTheServerHasTheReturn() {
        installUpiApp()
        val activity = payment(TorvenorService.MANDATE, "ENA2612160001")
        payWithFirstApp(activity, R.id.recyclerView)
        // After the answer the activity checks with the server; the wait ends on finishing however
        // many polls that takes.
        awaitUntil(activity) { activity.isFinishing }

        val response = upiResponse(activity)
        assertEquals("COMPLETE", response.getString("upiResponseCode"))
        assertTrue(response.getString("message")!!, response.getString("message")!!.contains("statusCode= 1103"))
        assertEquals("UPI", response.getString("module"))
        // The server's lowercase auth_success shows the success animation.
        val icon = activity.findViewById<ImageView>(R.id.img_success)!!.drawable
        // createdFromResId tells which drawable resource the ImageView was given.
        assertEquals(R.drawable.success_anim, shadowOf(icon).createdFromResId)
    }

    @Test
    fun aMandateWithNoUpiAppInstalledEndsWith1106() {
        // With no UPI app registered the activity finishes on its own, with no tap.
        val activity = payment(TorvenorService.MANDATE, "ENA2612160001")
        awaitUntil(activity) { activity.isFinishing }

        val response = upiResponse(activity)
        assertEquals("CANCELLED", response.getString("upiResponseCode"))
        assertTrue(response.getString("message")!!.contains("statusCode= 1106"))
    }

    @Test
    fun closingTheMandateSheetEndsWith1105() {
        installUpiApp()
        val activity = payment(TorvenorService.MANDATE, "ENA2612160001")
        awaitUntil(activity) { rows(activity, R.id.recyclerView).isNotEmpty() }
        // The close icon is found by its resource name at run time; clicking it closes the sheet
        // and the activity ends with 1105.
        activity.findViewById<View>(activity.resources.getIdentifier("iconView", "id", activity.packageName))!!.performClick()
        awaitUntil(activity) { activity.isFinishing }

        assertTrue(upiResponse(activity).getString("message")!!.contains("statusCode= 1105"))
    }

    @Test
    fun aMandateTheServerDoesNotKnowOffersRetryAndFailsWith1104PastThreeRetries() {
        val activity = payment(TorvenorService.MANDATE, "ENA-UNKNOWN")
        awaitUntil(activity) { activity.findViewById<View>(R.id.img_success) != null }
        // The retry control is the fifth child of img_success's parent, so this depends on the
        // layout's child order.
        val retry = (activity.findViewById<View>(R.id.img_success)!!.parent as ViewGroup).getChildAt(4)
        // Before each of the four clicks the activity must still be open, and each click gets 30
        // rounds of 100 ms looper time to finish its call; only after the fourth does it end with
        // FAILURE 1104.
        repeat(4) {
            assertTrue(!activity.isFinishing)
            retry.performClick()
            repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        }
        awaitUntil(activity) { activity.isFinishing }

        val response = upiResponse(activity)
        assertEquals("FAILURE", response.getString("upiResponseCode"))
        assertTrue(response.getString("message")!!.contains("statusCode= 1104"))
    }

    @Test
    fun aReturnThatTheServerNeverHearsOfLeavesTheMandatePartial1108() {
        installUpiApp()
        val activity = payment(TorvenorService.MANDATE, "ENA2612160001")
        // Without an answer the server has no return, and the mandate ends PARTIAL with 1108.
        payWithFirstApp(activity, R.id.recyclerView, answer = false)
        awaitUntil(activity) { activity.isFinishing }

        val response = upiResponse(activity)
        assertEquals("PARTIAL", response.getString("upiResponseCode"))
        assertTrue(response.getString("message")!!.contains("statusCode= 1108"))
    }

    @Test
    fun aPennyDropEndsInItsTransactionsStatus() {
        installUpiApp()
        val activity = payment(TorvenorService.PENNY_DROP, "KID2612160001")
        // The penny drop lists its apps in recyclerView_container, not the mandate sheet's
        // recyclerView.
        payWithFirstApp(activity, R.id.recyclerView_container)
        awaitUntil(activity) { activity.isFinishing }

        val response = upiResponse(activity)
        assertEquals("COMPLETE", response.getString("upiResponseCode"))
        val message = response.getString("message")!!
        // The message must hold 1103 and the server's success state.
        assertTrue(message, message.contains("statusCode= 1103") && message.contains("success"))
    }

    @Test
    fun aPennyDropWhoseReturnTheServerNeverHearsOfPollsItsUnknownTransactionThenFails1104() {
        installUpiApp()
        val activity = payment(TorvenorService.PENNY_DROP, "KID2612160001")
        // With no reported return, polls find only the unknown transaction until the activity
        // gives up with FAILURE 1104.
        payWithFirstApp(activity, R.id.recyclerView_container, answer = false)
        awaitUntil(activity) { activity.isFinishing }

        val response = upiResponse(activity)
        assertEquals("FAILURE", response.getString("upiResponseCode"))
        assertTrue(response.getString("message")!!.contains("statusCode= 1104"))
    }
}
