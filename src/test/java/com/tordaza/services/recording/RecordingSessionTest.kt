/*
 * Checks screen capture against real rendered pixels, which is why native graphics mode is on. The
 * activity helper lays out a red vertical layout with a 150-pixel plain view above a 150-pixel
 * white password field, and can add FLAG_SECURE. The first test waits for the app's recorder
 * session to store a frame and finishes the session. It then decodes the first zip entry and
 * checks the frame's size and that the password area is masked. The second test drives a new
 * session on a secure window and checks that nothing is stored and that the target bitmap is
 * recycled.
 */
package com.tordaza.services.recording

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.text.InputType
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import com.tordaza.network.UploadManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.util.zip.ZipFile

/** The screen capture: the window's copy at a third of its size, password fields blacked out. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecordingSessionTest {

    /**
     * The activity is only created here, so the flag and the content are in place before start,
     * resume and visible run.
     */
    private fun activity(secure: Boolean): Pair<Activity, EditText> {
        val controller = Robolectric.buildActivity(Activity::class.java).create()
        val activity = controller.get()
        if (secure) activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        val password = EditText(activity).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            // A white field means a dark pixel inside it can only come from masking.
            setBackgroundColor(Color.WHITE)
        }
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // The plain top view has no background, so the layout's red shows through it; the test
            // reads it as a reference pixel.
            setBackgroundColor(Color.RED)
            addView(View(activity), LayoutParams(LayoutParams.MATCH_PARENT, 150))
            addView(password, LayoutParams(LayoutParams.MATCH_PARENT, 150))
        })
        // visible() attaches the window so it gets laid out, and idling the main looper finishes
        // the pending layout and draw.
        controller.start().resume().visible()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to password
    }

    /**
     * Polls every 20 ms for up to 10 s. It returns quietly on timeout, so the assertions that
     * follow report the failure.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun aLaidOutActivityGivesAFrameOfAThirdOfItsSizeWithThePasswordFieldBlack() {
        val (activity, password) = activity(secure = false)
        // The app's recorder started a session with the activity and captured its window.
        val session = RecordingService.getInstance().session
        // The test polls instead of idling the looper, because the frame arrives without any work
        // from the main looper.
        waitUntil { session.frameCount > 0 }
        // Finishing comes before the zip is opened, so the stored frame can be read from it.
        session.finish()

        val frame = ZipFile(session.zipFile).use { zip ->
            zip.getInputStream(zip.entries().nextElement()).use { BitmapFactory.decodeStream(it) }
        }
        val decor = activity.window.decorView
        // Integer division, so a 480 by 800 decor gives a 160 by 266 frame.
        assertEquals(decor.width / 3, frame.width)
        assertEquals(decor.height / 3, frame.height)
        val xy = IntArray(2).also { password.getLocationOnScreen(it) }
        // Screen coordinates divided by 3 map the field's centre into the frame. A field at y 150
        // with height 150 has its centre at 225, which is frame row 75.
        val inField = frame.getPixel((xy[0] + password.width / 2) / 3, (xy[1] + password.height / 2) / 3)
        // Below 40 on every channel allows for blending at the reduced scale while still requiring
        // near-black.
        assertTrue("password field: ${Integer.toHexString(inField)}", Color.red(inField) < 40 && Color.green(inField) < 40 && Color.blue(inField) < 40)
        // 75 pixels above the field's top is the middle of the 150-pixel plain view, so red is
        // expected there.
        val above = frame.getPixel((xy[0] + password.width / 2) / 3, (xy[1] - 75) / 3)
        assertTrue("content above: ${Integer.toHexString(above)}", Color.red(above) > 200 && Color.green(above) < 60)
    }

    @Test
    fun aBlockedSessionSubmitsNothingAndReleasesTheBitmap() {
        val (activity, _) = activity(secure = true)
        // A new session, not the app's recorder, so its frame count starts at zero.
        val session = RecordingSession("blocked", UploadManager.sessionsDir(RuntimeEnvironment.getApplication()))
        val bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        session.capture(activity)
        // Calls the copy directly with a spec for the decor view, without waiting for a capture to
        // be scheduled.
        session.capturer.copyWindowPixels(RecordingSession.specFor(activity.window.decorView, "secure"), activity.window, bitmap)
        // Gives the copy's completion time to run before the checks.
        Thread.sleep(300)
        assertTrue(session.isCaptureBlocked)
        assertTrue(bitmap.isRecycled)
        assertEquals(0, session.frameCount)
    }
}
