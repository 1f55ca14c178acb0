/*
 * Checks that the SDK has already started when the test body runs. The start shows as a launch
 * time, a COLD launch type and a session id in the "TordaZa" preferences. A resumed activity then
 * gets a recording session. A second test attaches a fresh UEContentProvider by hand and checks
 * that the stale ANR flag is gone from the preferences.
 */
package com.tordaza.provider

import android.app.Activity
import android.content.Context
import android.content.pm.ProviderInfo
import android.os.Looper
import com.tordaza.services.recording.RecordingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The SDK's start through the manifest's provider. */
@RunWith(RobolectricTestRunner::class)
class UEContentProviderTest {

    /**
     * Both are getters, so each use reads the current application and its preferences again.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("TordaZa", Context.MODE_PRIVATE)

    @Test
    fun theAppsStartRunsTheProviderWhoseListenerStartsARecordingWithTheFirstActivity() {
        // Robolectric creates the application, and so the manifest's provider, before the test
        // body starts, so these values must already be set.
        assertTrue(UEContentProvider.appLaunchTime > 0)
        assertEquals("COLD", prefs.getString("appLaunchType", null))
        assertNotNull(prefs.getString("appSessionID", null))

        Robolectric.buildActivity(Activity::class.java).setup()
        // Runs the main looper's pending work so that the posted lifecycle callbacks reach the
        // listener before the check.
        shadowOf(Looper.getMainLooper()).idle()
        // The registered ActivityLifecycleListener handed the resumed activity to the recorder.
        assertNotNull(RecordingService.getInstance().session)
    }

    @Test
    fun anAnrFlagOfAnEarlierRunIsClearedOnceTheRecorderIsSetUp() {
        prefs.edit().putBoolean("doesANROccurred", true).commit()
        // attachInfo calls the provider's onCreate, so the set-up runs again in the middle of the
        // test.
        UEContentProvider().attachInfo(app, ProviderInfo())
        // contains rather than getBoolean: the key must be removed, not just set to false.
        assertFalse(prefs.contains("doesANROccurred"))
    }
}
