/*
 * Feeds MultiCallbackHandler failures and reads the retry delay they leave in ScanHelper. A
 * message led by code -3 should set a 2000 ms retry delay. A message with no code should leave the
 * delay at 0 and not throw.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.main.scan.ScanHelper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A failed Play Integrity request: codes that the retry list names are tried again, others are not. */
@RunWith(RobolectricTestRunner::class)
class MultiCallbackHandlerTest {

    @Before
    fun noRetryYet() {
        // Both delays are shared statics. Zeroing them before each test keeps a 2000 left by the
        // other test from failing the check for 0.
        ScanHelper.retryDelay = 0
        ScanHelper.delayMillis = 0
    }

    @Test
    fun networkFailureIsRetriedTwoSecondsLater() {
        MultiCallbackHandler(2).onFailure(Exception("-3: Integrity API error (-3): Network error"))

        assertEquals(2000L, ScanHelper.retryDelay)
    }

    @Test
    fun failureWithoutCodeIsNotRetriedAndDoesNotThrow() {
        MultiCallbackHandler(2).onFailure(Exception("Integrity API error: no Play Store"))

        assertEquals(0L, ScanHelper.retryDelay)
    }
}
