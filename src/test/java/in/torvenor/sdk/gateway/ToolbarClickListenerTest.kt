/*
 * Builds the SDK activity and, in a field initialiser, registers a receiver that collects each
 * toolbar_item_click broadcast, so every test reads exactly one intent after idling. Index 0 sends
 * faq with no state and leaves the activity open. Index 1 sends close with the view model's
 * current state and finishes with result code -1000.
 */
package `in`.torvenor.sdk.gateway

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import `in`.torvenor.sdk.kyc.workflow.TorvenorStateObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The SDK activity's toolbar items: FAQ tells the app, close tells it and ends the flow as the user's cancel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ToolbarClickListenerTest {
    /**
     * Field initialisers run for each test instance, so every test gets its own activity and
     * receiver.
     */
    private val activity = Robolectric.buildActivity(TorvenorActivity::class.java).setup().get()
    private val clicks = mutableListOf<Intent>().also { received ->
        activity.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received += intent
            }
        }, IntentFilter("toolbar_item_click"), Context.RECEIVER_NOT_EXPORTED)
    }

    @Test
    fun faqBeforeAnyStateTellsTheAppWithoutAState() {
        // The view is null, and only the index given to the constructor selects the item.
        ToolbarClickListener(activity, 0).onClick(null)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("faq", clicks.single().getStringExtra("itemClick"))
        assertNull(clicks.single().getSerializableExtra("currentState"))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun closeTellsTheAppTheLastStateAndEndsTheFlowAsCancelled() {
        // The state is parsed from JSON, and its screen value otp is what the close broadcast
        // carries back.
        activity.getViewModel().currentState.set(TorvenorStateObject("{\"screen\":\"otp\",\"stateCode\":\"S03\"}"))

        ToolbarClickListener(activity, 1).onClick(null)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("close", clicks.single().getStringExtra("itemClick"))
        assertEquals("otp", (clicks.single().getSerializableExtra("currentState") as TorvenorStateObject).screen)
        assertEquals(-1000, shadowOf(activity).resultCode)
        assertEquals("Cancelled by the user", shadowOf(activity).resultIntent.getStringExtra("message"))
        assertTrue(activity.isFinishing)
    }
}
