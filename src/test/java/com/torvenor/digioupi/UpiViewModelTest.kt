/*
 * Exercises UpiViewModel and PennyDropViewModel without any activity: each test makes the view
 * model through UpiViewModelFactory and a ViewModelStoreOwner, collects every ApiResponse posted
 * to statusMessage into a list, and waits for the list to grow while idling the main looper.
 * Server state changes come from upiAppReturns, which posts a return to the server so a later poll
 * sees the new status. Polls are delayed on the main looper, so advance moves simulated time in
 * exact steps to show when a poll fires. The last test checks that the callback singleton
 * broadcasts an event to the app's own package.
 */
package com.torvenor.digioupi

import android.app.Application
import android.os.Looper
import androidx.camera.core.impl.utils.executor.j
import androidx.datastore.preferences.b
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.media3.exoplayer.rtsp.p
import com.torvenor.digioupi.callback.TorvenorCallback
import com.torvenor.digioupi.data.model.PaymentStatusResponse
import com.torvenor.digioupi.data.model.ReversePennyDropResponse
import com.torvenor.digioupi.data.model.UpiDataResponse
import com.torvenor.digioupi.data.remote.ApiResponse
import com.torvenor.digioupi.data.remote.ApiService
import com.torvenor.digioupi.data.remote.ApiStatus
import com.torvenor.digioupi.data.remote.RetrofitClient
import com.torvenor.digioupi.events.TorvenorUPIEvents
import com.torvenor.digioupi.stub.server.UpiServerStub
import com.torvenor.digioupi.ui.pennydrop.PennyDropViewModel
import com.torvenor.digioupi.ui.upiscreen.UpiViewModel
import com.torvenor.digioupi.utils.UpiViewModelFactory
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The UPI view models over Retrofit against the UPI server stand-in, made and driven as the sheets do. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpiViewModelTest {
    private val server = UpiServerStub(0, File("stubs/server/upi.json")).start()
    /**
     * A bare store owner lets ViewModelProvider make and cache view models without an activity;
     * clearing its store calls onCleared on them.
     */
    private val owner = object : ViewModelStoreOwner {
        override val viewModelStore = ViewModelStore()
    }

    /**
     * Runs before every test, so each starts from the same assigned values even after the
     * wrong-keys test changed one of them.
     */
    @Before
    fun configure() {
        // What the payment activity writes from its config before the sheets make their view models.
        j.c = server.url
        j.d_2 = b.u("UPI-CLIENT-01", "upi-stand-in-secret")
        j.e = "5.0.1"
    }

    @After
    fun stop() {
        // The store is cleared first so the view models are cleared while the server still
        // answers.
        owner.viewModelStore.clear()
        server.stop()
    }

    /**
     * Builds a new ApiService from RetrofitClient.retrofit on each call; the wrong-keys test
     * repeats this expression to get a service built from the current settings.
     */
    private fun factory() = UpiViewModelFactory(p(RetrofitClient.retrofit.create(ApiService::class.java)))

    /**
     * Waits up to 10 s of wall time, idling the main looper so posted LiveData values reach the
     * observer, then asserts the exact size, so an extra response fails too.
     */
    private fun <T> MutableList<T>.awaitSize(size: Int): MutableList<T> {
        val end = System.currentTimeMillis() + 10_000
        while (this.size < size && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(size, this.size)
        return this
    }

    /**
     * idleFor moves the looper's clock forward by millis and runs only what falls due, so a
     * delayed poll can be shown not to have fired yet.
     */
    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The UPI app's return as the bank reports it to the server. */
    private fun upiAppReturns(ref: String, status: String) {
        // A form-encoded POST of txnRef and Status to upi/return; the 200 confirms the server took
        // it before the view model polls.
        val connection = URL(server.url + "upi/return").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("txnRef=$ref&Status=$status".toByteArray()) }
        assertEquals(200, connection.responseCode)
    }

    @Test
    fun aMandateLoadsIntoItsCardAndItsPollAfterTheReturnSeesTheNewState() {
        val viewModel = ViewModelProvider(owner, factory())[UpiViewModel::class.java]
        val responses = ArrayList<ApiResponse>()
        // observeForever needs no lifecycle, so every value, LOADING first, lands in responses in
        // order.
        viewModel.statusMessage.observeForever { responses.add(it) }
        viewModel.nachId = "ENA2612160001"
        viewModel.fetchStatus()

        // fetchStatus yields exactly two responses: LOADING, then the mandate card.
        responses.awaitSize(2)
        assertEquals(ApiStatus.LOADING, responses[0].status)
        assertEquals(ApiStatus.SUCCESS, responses[1].status)
        val card = responses[1].data as UpiDataResponse
        assertEquals("partial", card.status)
        assertEquals("Example Mutual Fund", card.service_provider_name)
        assertEquals("SIP instalment", card.purpose)
        assertEquals("Monthly", card.frequency)
        assertEquals(5000.0, card.maximum_amount!!, 0.0)
        assertEquals("05 Jan 2027", b.t(card.first_collection_date!!))
        assertEquals("05 Dec 2029", b.t(card.final_collection_date!!))
        // Three apps are listed, and only the first two offer mandates.
        assertEquals(listOf(true, true, false), card.available_upi_apps!!.map { it.mandate_available })
        assertTrue(card.upi_payload_intent!!.startsWith("upi://mandate?") && "tr=ENA2612160001" in card.upi_payload_intent!!)

        // The UPI app returns; the poll waits 2 s (the 1 s interval doubled) before it asks again.
        upiAppReturns("ENA2612160001", "SUCCESS")
        // startAwaitingResponse counts the attempt and posts the awaiting message at once as
        // responses[2]; the server request is delayed.
        viewModel.startAwaitingResponse()
        assertEquals(1, viewModel.attemptCount)
        assertTrue(responses[2].message!!.startsWith("Awaiting response from bank"))
        // At 1.9 s nothing new has arrived; the next 100 ms reaches 2 s, the poll fires and
        // returns the updated state.
        advance(1_900)
        assertEquals(3, responses.size)
        advance(100)
        responses.awaitSize(4)
        assertEquals("auth_success", (responses[3].data as UpiDataResponse).status)
        assertEquals(2_000L, viewModel.pollIntervalMs)
    }

    @Test
    fun aPennyDropPollSeesSuccessAndAnUnreportedTransactionIsNotFound() {
        val viewModel = ViewModelProvider(owner, factory())[PennyDropViewModel::class.java]
        val responses = ArrayList<ApiResponse>()
        viewModel.statusMessage.observeForever { responses.add(it) }
        viewModel.nachId = "KID2612160001"
        viewModel.fetchStatus()
        // The reference from the init response is both the tr value in the pay URL and the
        // transaction to poll.
        val init = responses.awaitSize(2)[1].data as ReversePennyDropResponse
        val ref = init.transaction_ref!!
        assertEquals("upi://pay?pa=collect%40examplebank&tr=$ref&am=1.00&cu=INR", init.intent_url)

        // Polled before the UPI app's return is reported, the transaction is unknown: 404.
        viewModel.transactionId = ref
        // Within 2 s of simulated time two more responses arrive, the last being the poll's 404
        // for a transaction the server has not heard of.
        viewModel.startPolling()
        advance(2_000)
        val unknown = responses.awaitSize(4)[3]
        assertEquals(ApiStatus.ERROR, unknown.status)
        assertEquals(404, unknown.code)
        assertEquals("Transaction not found", unknown.message)

        // After the return the next poll waits 4 s and sees the state.
        upiAppReturns(ref, "SUCCESS")
        viewModel.startPolling()
        // attempts is 2 after the second start, so the wait doubles to 4 s.
        assertEquals(2, viewModel.attempts)
        advance(4_000)
        val status = responses.awaitSize(6)[5].data as PaymentStatusResponse
        assertEquals("success", status.state)
        // buildResponse takes its status from statusValue, which the test sets from the polled
        // state.
        viewModel.statusValue.set(status.state)
        assertEquals("success", viewModel.buildResponse(1103, "Transaction success").status)

        // An UNKNOWN status reports the last server message instead of the caller's.
        viewModel.statusValue.set("UNKNOWN")
        viewModel.defaultStatus.set("Transaction not found")
        // The built response also carries the nachId set on the view model.
        val response = viewModel.buildResponse(1104, "Transaction unknown")
        assertEquals("Transaction not found", response.message)
        assertEquals("KID2612160001", response.nachId)
    }

    @Test
    fun wrongKeysGiveTheServersErrorAndTheNextCallTakesTheNewKeys() {
        // Changed after configure and before the view model is made, so the first call is expected
        // to be refused with 401.
        j.d_2 = b.u("UPI-CLIENT-01", "wrong-secret")
        val viewModel = ViewModelProvider(owner, factory())[UpiViewModel::class.java]
        val responses = ArrayList<ApiResponse>()
        viewModel.statusMessage.observeForever { responses.add(it) }
        viewModel.nachId = "ENA2612160002"
        viewModel.fetchStatus()
        val refused = responses.awaitSize(2)[1]
        assertEquals(ApiStatus.ERROR, refused.status)
        assertEquals(401, refused.code)
        assertEquals("Invalid client credentials", refused.message)

        // RetrofitClient reads the settings on each access: a later sheet's repository sends the right keys.
        j.d_2 = b.u("UPI-CLIENT-01", "upi-stand-in-secret")
        // Calling create on the factory directly bypasses the owner's store, so this is a new view
        // model, not the cached one.
        val next = UpiViewModelFactory(p(RetrofitClient.retrofit.create(ApiService::class.java))).create(UpiViewModel::class.java)
        next.statusMessage.observeForever { responses.add(it) }
        next.nachId = "ENA2612160002"
        next.fetchStatus()
        assertEquals("register_success", (responses.awaitSize(4)[3].data as UpiDataResponse).status)

        // No server at all: the flow's code 0.
        server.stop()
        next.fetchStatus()
        val offline = responses.awaitSize(6)[5]
        assertEquals(ApiStatus.ERROR, offline.status)
        assertEquals(0, offline.code)
    }

    @Test
    fun theCallbackBroadcastsEachEventToTheOwnPackage() {
        val context = RuntimeEnvironment.getApplication()
        // register returns the same instance on each call.
        assertSame(TorvenorCallback.register(), TorvenorCallback.register())
        // onEvent sends one broadcast with the gateway event action, limited to the app's own
        // package, carrying the event's text in updateGatewayEvent.
        TorvenorCallback.register().onEvent(TorvenorUPIEvents("UPI_APP", "RETURNED_BACK"), context)
        val intent = shadowOf(context).broadcastIntents.single()
        assertEquals("in.torvenor.sdk.gateway.event", intent.action)
        assertEquals(context.packageName, intent.`package`)
        assertTrue("TorvenorUPIEvents(action = UPI_APP, screen = RETURNED_BACK)" in intent.getStringExtra("updateGatewayEvent")!!)
    }
}
