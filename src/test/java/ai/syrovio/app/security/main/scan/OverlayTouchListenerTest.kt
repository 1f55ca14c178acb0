/*
 * Tests OverlayTouchListener with rule 51 set as AppSyrovioInteractor.currentRule. A touch flagged
 * as coming through an obscuring window is consumed and leaves rule 51 in the list that i.e0()
 * returns. A second such touch passes through, and a touch with no flags passes and leaves that
 * list empty. The setup resets shared statics before each test, and the teardown clears the
 * current rule after it.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.app.Application
import android.view.MotionEvent
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Tap-jacking: a touch that came through an overlapping window is caught and reported once. On a
 * plain Application, so that the SDK's own start does not race the rule store.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OverlayTouchListenerTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Rule 51 names filterTouchListener as its method. The listener's report is checked by this
     * rule id.
     */
    private val rule = RuleItem(
        ruleid = 51, methodname = "filterTouchListener", title = "Overlay", msg = "An app draws over this one",
        ruleaction = "alert", shortdescription = "", recommendation = "", redirecturl = ""
    )

    @Before
    fun tapJackingRule() {
        androidx.datastore.preferences.b.N(app)
        NativeInteractor.loadNativeLibrary()
        SessionManager2.instance = SessionManager2(app)
        // Resets the repository and nulls i.e_2 before each test, so the listener's report in one
        // test cannot show up in the other.
        AddParamsRepository.instance?.reset()
        androidx.work.impl.model.i.e_2 = null
        AppSyrovioInteractor.currentRule = rule
    }

    @After
    fun forget() {
        // currentRule is a shared static. Clearing it keeps this rule out of tests that run later
        // in the same sandbox.
        AppSyrovioInteractor.currentRule = null
    }

    /**
     * Builds an ACTION_DOWN event with one pointer, id 0, at (10, 10). The given flags are passed
     * as the last argument of MotionEvent.obtain; the other values are 0, except the precisions of
     * 1.
     */
    private fun touch(flags: Int): MotionEvent {
        val properties = arrayOf(MotionEvent.PointerProperties().apply { id = 0 })
        val coords = arrayOf(MotionEvent.PointerCoords().apply { x = 10f; y = 10f })
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, flags)
    }

    @Test
    fun touchThroughAnObscuringWindowIsConsumedAndReportedOnce() {
        val listener = OverlayTouchListener(0)
        // Both obscured flags are set together, so the listener's reaction does not depend on
        // which one it tests.
        val obscured = MotionEvent.FLAG_WINDOW_IS_OBSCURED or MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED

        assertTrue(listener.onTouch(View(app), touch(obscured)))
        assertEquals(listOf(51), androidx.work.impl.model.i.e0().map { it.ruleid })
        // The rule now holds its result, so a second obscured touch passes.
        assertFalse(listener.onTouch(View(app), touch(obscured)))
    }

    @Test
    fun plainTouchPassesWithoutFinding() {
        // With flags 0, onTouch returns false, meaning the touch is not consumed, and nothing is
        // reported.
        assertFalse(OverlayTouchListener(0).onTouch(View(app), touch(0)))
        assertTrue(androidx.work.impl.model.i.e0().isEmpty())
    }
}
