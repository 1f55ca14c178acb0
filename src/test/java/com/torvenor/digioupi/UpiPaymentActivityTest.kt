/*
 * Checks the UPI SDK's entry points without a server: the extras the builder puts in the intent
 * that starts the payment activity, and how attaching the content provider registers a UPI module
 * whose intent targets that activity. It also checks how the activity reports a cancel and a crash
 * on another thread, plus the status fragment's layout. Outcomes are read from the activity's
 * shadow as a Bundle under upiResponse, and events from the application's recorded broadcasts. The
 * Config uses a plain Application, so the manifest's application class is not created.
 */
package com.torvenor.digioupi

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ProviderInfo
import android.os.Looper
import androidx.activity.ComponentActivity
import com.torvenor.digioupi.callback.TorvenorUpiResponse
import com.torvenor.digioupi.provider.UpiSdkProvider
import com.torvenor.digioupi.ui.CrashReportHandler
import com.torvenor.digioupi.ui.TorvenorPaymentActivity
import com.torvenor.digioupi.ui.upiscreen.StatusFragment
import androidx.fragment.app.FragmentActivity
import `in`.torvenor.sdk.gateway.enums.ModuleType
import `in`.torvenor.sdk.gateway.enums.TorvenorEnvironment
import `in`.torvenor.sdk.gateway.enums.TorvenorService
import `in`.torvenor.sdk.gateway.providersList.AvailableFeatureRegistrationInterfaces
import okhttp3.Credentials
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The UPI SDK's entry, its module registration and the payment activity's result paths. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpiPaymentActivityTest {

    /** The payment activity as the builder starts it, attached but not created. */
    private fun paymentActivity(): TorvenorPaymentActivity =
        Robolectric.buildActivity(TorvenorPaymentActivity::class.java, Intent()).get()

    /**
     * Both result tests read the outcome from the Bundle extra upiResponse; the !! fails the test
     * if a result was set without it.
     */
    private fun upiResponse(activity: Activity) =
        shadowOf(activity).resultIntent.getBundleExtra("upiResponse")!!

    @Test
    fun builderStartsThePaymentActivityWithItsKeysAndGraph() {
        // The host is set up to resumed so it can start activities and record them in its shadow.
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // start only launches, so the test inspects the started intent instead of creating the
        // payment activity.
        Torvenor.Builder().clientKeys("UPI-CLIENT-01", "upi-stand-in-secret")
            .environment(TorvenorEnvironment.SANDBOX).setId("ENA-1").serviceType(TorvenorService.PENNY_DROP)
            .setLogo("https://logo.example/l.png").build().start(host)

        val started = shadowOf(host).nextStartedActivity
        assertEquals(TorvenorPaymentActivity::class.java.name, started.component!!.className)
        assertEquals("ENA-1", started.getStringExtra("nach_id"))
        // The keys travel as one HTTP Basic header value from OkHttp's Credentials.basic, not as
        // the raw id and secret.
        assertEquals(Credentials.basic("UPI-CLIENT-01", "upi-stand-in-secret"), started.getStringExtra("clientKeys"))
        // PENNY_DROP selects penny_drop_graph as an int extra; the default 0 can never equal a
        // resource id, so a missing extra fails.
        assertEquals(R.navigation.penny_drop_graph, started.getIntExtra("navigation", 0))
        assertEquals("5.0.1", started.getStringExtra("aar_version"))
    }

    @Test
    fun providerRegistersTheUpiModuleAtStart() {
        // attachInfo is the platform's way of giving a provider its context before calling
        // onCreate, so calling it directly runs the provider's start-up registration without a
        // manifest entry.
        UpiSdkProvider().attachInfo(RuntimeEnvironment.getApplication(), ProviderInfo().apply {
            authority = "com.selmedor.origin.upisdkprovider"
        })
        // Looking up ModuleType.UPI in the registry must return the module the provider
        // registered, and its intent for any host must name the payment activity.
        val module = AvailableFeatureRegistrationInterfaces.getFeatureInterfaceForModuleType(ModuleType.UPI)!!
        val host = Robolectric.buildActivity(ComponentActivity::class.java).get()
        assertEquals(TorvenorPaymentActivity::class.java.name, module.getModuleIntent(host)!!.component!!.className)
    }

    @Test
    fun cancelEndsWithCancelledResultAndGatewayEvent() {
        // The activity is only attached, so onCancelled runs without onCreate or any layout.
        val activity = paymentActivity()
        // A cancel still finishes with RESULT_OK: the outcome is in the bundle's upiResponseCode
        // CANCELLED, with status code 1105 written into the message text.
        activity.onCancelled(TorvenorUpiResponse().apply { statusCode = 1105; message = "closed" })

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        val bundle = upiResponse(activity)
        assertEquals("CANCELLED", bundle.getString("upiResponseCode"))
        assertEquals("UPI", bundle.getString("module"))
        assertTrue(bundle.getString("message")!!.contains("statusCode= 1105"))
        // single() requires exactly one broadcast, the gateway event whose string extra mentions
        // CANCELLED.
        val event = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.single()
        assertEquals("in.torvenor.sdk.gateway.event", event.action)
        assertTrue(event.getStringExtra("updateGatewayEvent")!!.contains("CANCELLED"))
    }

    @Test
    fun crashOnAnotherThreadEndsWithFailure1107() {
        val activity = paymentActivity()
        // Throwing on a fresh thread sends the exception to that thread's uncaught-exception
        // handler rather than failing the test thread.
        val crashing = Thread { throw IllegalStateException("boom") }
        crashing.uncaughtExceptionHandler = CrashReportHandler(activity, TorvenorPaymentActivity.DEFAULT_HANDLER_ID)
        crashing.start()
        // join waits for the handler to finish; idling the main looper then runs anything it
        // posted to the main thread before the result is read.
        crashing.join()
        shadowOf(Looper.getMainLooper()).idle()

        val bundle = upiResponse(activity)
        assertEquals("FAILURE", bundle.getString("upiResponseCode"))
        val message = bundle.getString("message")!!
        // The message must carry status code 1107, the exception's message and its class name;
        // passing it as the assert message prints it on failure.
        assertTrue(message, message.contains("statusCode= 1107") && message.contains("message= boom"))
        assertTrue(message.contains("IllegalStateException"))
    }

    @Test
    fun statusFragmentShowsTheStatusLayout() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = StatusFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()

        val view = fragment.view!!
        // The root's tag and two child ids together confirm the fragment inflated the status
        // layout.
        assertEquals("layout/torvenor_status_layout_0", view.tag)
        assertTrue(view.findViewById<android.view.View>(R.id.img_success) != null)
        assertTrue(view.findViewById<android.view.View>(R.id.cons_secure) != null)
    }
}
