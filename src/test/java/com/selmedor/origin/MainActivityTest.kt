/*
 * Starts MainActivity before each test and speaks as the Dart side on "YSLFlutterChannel" to check
 * the activity's replies and what it stores in the "Home.Widget.Pref" preferences. send collects
 * one reply through a MethodChannel.Result, idling the main looper so that posted replies arrive
 * first. placePollWidget works the other way round: it listens on the Dart side while a PollWidget
 * is placed. Component enable states show which widget classes sendWidgetInfo switches on or off.
 */
package com.selmedor.origin

import ai.syrovio.app.security.common.helper.LoggingService
import ai.syrovio.app.security.main.AppSyrovioInteractor
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Looper
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The app's start and the YSLFlutterChannel calls of its Dart side. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Kept so that a test can recreate the activity and then reach the new instance through get().
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    /**
     * A channel with the activity's channel name on the engine's dartSide, so calls made on it
     * reach the activity's handler.
     */
    private lateinit var dart: MethodChannel

    @Before
    fun start() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        dart = MethodChannel(activity.getFlutterEngine().dartExecutor.dartSide, "YSLFlutterChannel")
    }

    /** What came back for one call: "success", "error" or "notImplemented" with its value; null when no reply came. */
    private fun send(method: String, arguments: Any?): Pair<String, Any?>? {
        // This stays null if the handler never answers, which is how the tests tell "no reply"
        // apart from a success with a null value.
        var reply: Pair<String, Any?>? = null
        dart.invokeMethod(method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) { reply = "success" to result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                reply = "error" to "$errorCode: $errorMessage"
            }
            override fun notImplemented() { reply = "notImplemented" to null }
        })
        // Idling runs the handler and any reply it posts before the result is read.
        shadowOf(Looper.getMainLooper()).idle()
        return reply
    }

    /** Places PollWidget on the home screen and gives the calls that the Dart side of [activity] heard. */
    private fun placePollWidget(activity: MainActivity): List<Pair<String, Any?>> {
        val heard = mutableListOf<Pair<String, Any?>>()
        MethodChannel(activity.getFlutterEngine().dartExecutor.dartSide, "YSLFlutterChannel")
            .setMethodCallHandler { call, result -> heard.add(call.method to call.arguments); result.success(null) }
        shadowOf(AppWidgetManager.getInstance(activity)).createWidget(PollWidget::class.java, R.layout.poll)
        shadowOf(Looper.getMainLooper()).idle()
        return heard
    }

    /**
     * Every value in the expected arguments is a string, "true" included.
     */
    private val pollWidgetAdded = "widgetAddedWithClass" to
        mapOf("isWidgetAdded" to "true", "channel" to "WidgetChannel", "className" to "PollWidget")

    @Test
    fun placingPollWidgetTellsTheDartSideThatItWasAdded() {
        assertEquals(listOf(pollWidgetAdded), placePollWidget(activity))
    }

    @Test
    fun aRecreatedActivityHearsEachWidgetEventOnce() {
        // After recreation, exactly one entry is expected: a listener still held by the first
        // activity would add a second.
        controller.recreate()

        assertEquals(listOf(pollWidgetAdded), placePollWidget(controller.get()))
    }

    /**
     * The component name is the package plus the class name. DEFAULT means that the setting was
     * never changed.
     */
    private fun enabledSetting(widget: String): Int =
        activity.packageManager.getComponentEnabledSetting(ComponentName(activity, "com.selmedor.origin.$widget"))

    @Test
    fun theApplicationFromTheManifestStartsAndMainActivityResumes() {
        val application = RuntimeEnvironment.getApplication()
        assertTrue(application is MainApplication)
        // MainApplication passed the channel values of its native library to the security component.
        assertEquals(application.packageName, AppSyrovioInteractor.channelInfo!!.packageName)
        // The activity came through onCreate's checks to onResume, which starts the logging service,
        // and the Dart side's channel is answered.
        assertEquals(LoggingService::class.java.name, shadowOf(application).nextStartedService.component!!.className)
        // The token call is answered "done" on success.
        assertEquals("success" to "done", send("AuthToken", mapOf("token" to "t-1")))
    }

    @Test
    fun sendWidgetInfoAddsAndThenDeletesTheWidgetThatItNames() {
        // Adding replies nothing. "addFundWidget" enables AddFundWidget alone, and an unnamed
        // widget keeps its default state.
        assertNull(send("sendWidgetInfo", mapOf("widgetID" to "addFundWidget", "action" to "add")))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabledSetting("AddFundWidget"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, enabledSetting("NetPositionsWidget"))

        send("sendWidgetInfo", mapOf("widgetID" to "addFundWidget", "action" to "delete"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabledSetting("AddFundWidget"))
    }

    @Test
    fun checkWidgetsAvailabilityKeepsItsResultForTheAppAndGivesNoReplyOfItsOwn() {
        send("sendWidgetInfo", mapOf("widgetID" to "poll", "action" to "add"))
        // pendingResult is static on MainActivity, so it outlives a single call. The
        // sendWidgetInfo call above may already have set it.
        val before = MainActivity.pendingResult

        assertNull(send("checkWidgetsAvailability", null))
        assertNotNull(MainActivity.pendingResult)
        // Comparing by identity shows that the new call replaced the held result instead of
        // answering it.
        assertTrue(before !== MainActivity.pendingResult)
    }

    @Test
    fun updateSharedPrefStoresEachValueWithItsTypeInTheWidgetPreferences() {
        // Three value types in one call: a string, an int and a boolean. Each must come back
        // through the getter of its own type.
        val reply = send("updateSharedPref", mapOf("accountSettlementType" to "NORMAL", "pollCount" to 3, "darkMode" to true))

        assertEquals("success" to "done", reply)
        // Mode 0 is MODE_PRIVATE.
        val prefs = activity.getSharedPreferences("Home.Widget.Pref", 0)
        assertEquals("NORMAL", prefs.getString("accountSettlementType", null))
        assertEquals(3, prefs.getInt("pollCount", 0))
        assertTrue(prefs.getBoolean("darkMode", false))
    }

    @Test
    fun sendThemeInfoStoresTheThemeAndRepliesDone() {
        assertEquals("success" to "done", send("sendThemeInfo", mapOf("theme" to "dark")))
        assertEquals("dark", activity.getSharedPreferences("Home.Widget.Pref", 0).getString("Theme", null))
    }

    @Test
    fun aCallWithoutItsArgumentGetsTheErrorReplyAndStoresNothing() {
        // An empty map leaves out "token". The cast of the missing value fails and comes back as
        // an error reply whose code is "error". send joins the code and the message as "code:
        // message", which gives the expected prefix.
        val reply = send("AuthToken", mapOf<String, Any>())

        assertEquals("error", reply!!.first)
        assertTrue(reply.second.toString(), reply.second.toString().startsWith("error: null cannot be cast"))
        assertNull(activity.getSharedPreferences("Home.Widget.Pref", 0).getString("tokenfrom", null))
    }
}
