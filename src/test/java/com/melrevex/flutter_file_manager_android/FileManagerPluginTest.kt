/*
 * Tests the native writeFile handler by playing the Dart side of its Pigeon BasicMessageChannel
 * inside a Robolectric MainActivity. A call carries a name, a mime type and bytes. The handler
 * starts a create-document picker for a result with request code 19112, and the test answers that
 * request through the activity's shadow. The bytes then go to the picked URI, which is registered
 * as an output stream on the shadow content resolver, and the reply comes back on the main looper.
 */
package com.melrevex.flutter_file_manager_android

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.selmedor.origin.MainActivity
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Pigeon channel AndroidMessageApi.writeFile of the app's Dart side. */
@RunWith(RobolectricTestRunner::class)
class FileManagerPluginTest {
    private lateinit var activity: MainActivity
    private lateinit var dart: BasicMessageChannel<Any?>
    /**
     * Set by the send's reply callback; null means that no reply has come yet.
     */
    private var reply: Any? = null

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Sending through the engine's dartSide messenger makes each message reach the plugin's
        // handler as though it came from Dart.
        dart = BasicMessageChannel(
            activity.getFlutterEngine().dartExecutor.dartSide,
            "dev.flutter.pigeon.flutter_file_manager_android.AndroidMessageApi.writeFile",
            StandardMessageCodec.INSTANCE,
        )
    }

    /** Sends a writeFile call and gives the document picker's request that it started. */
    private fun writeFile(name: String, mimeType: String?, data: ByteArray): Intent {
        // The arguments follow Pigeon's order: name, mimeType, data.
        dart.send(listOf(name, mimeType, data)) { reply = it }
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(19112, started.requestCode)
        return started.intent
    }

    /** Idles the main looper until the reply came (the copy runs on the IO dispatcher). */
    private fun awaitReply(): Any? {
        // Up to 200 rounds of idle plus a 10 ms sleep, about 2 seconds. It then returns whatever
        // arrived, possibly null, so that the assertion reports it.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (reply != null) return reply
            Thread.sleep(10)
        }
        return reply
    }

    @Test
    fun writeFileSavesTheBytesToTheDocumentThatThePickerGave() {
        val data = "statement 2026".toByteArray()
        val picker = writeFile("statement.pdf", "application/pdf", data)
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.action)
        assertEquals("application/pdf", picker.type)
        assertEquals("statement.pdf", picker.getStringExtra(Intent.EXTRA_TITLE))

        val uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2Fstatement.pdf")
        val document = ByteArrayOutputStream()
        shadowOf(activity.contentResolver).registerOutputStream(uri, document)
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))

        // The success reply is a one-item list that holds the URI's path.
        assertEquals(listOf(uri.path), awaitReply())
        assertArrayEquals(data, document.toByteArray())
    }

    @Test
    fun aCancelledPickerAnswersCancelled() {
        val picker = writeFile("statement.pdf", null, byteArrayOf(1, 2, 3))
        assertEquals("*/*", picker.type)

        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null)

        // Cancelling replies in Pigeon's error shape: code CANCELLED, message CANCELLED, null
        // details.
        assertEquals(listOf("CANCELLED", "CANCELLED", null), awaitReply())
    }

    @Test
    fun aTwoCharacterNameStillOpensThePicker() {
        val picker = writeFile("ab", "text/plain", "note".toByteArray())
        assertEquals("ab", picker.getStringExtra(Intent.EXTRA_TITLE))
    }
}
