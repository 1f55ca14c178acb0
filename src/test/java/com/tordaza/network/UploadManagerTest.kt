/*
 * Tests UploadManager's upload of a stored session to UploadServerStub. The @Before stores events
 * for two sessions, but the events JSON and the zip only for s-1, so s-2 is a session that must
 * stay untouched. Each test sets the upload URL property and starts the upload, which finishes off
 * the test thread. It then polls until the upload's effect shows before asserting on the server's
 * record, the zip file and the row counts.
 */
package com.tordaza.network

import android.content.Context
import android.database.DatabaseUtils
import android.os.Looper
import com.tordaza.database.DatabaseManager
import com.tordaza.stub.server.UploadServerStub
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.nio.file.Files

/** The upload of a stored session to the upload server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class UploadManagerTest {

    /**
     * A getter, so each access reads the application Robolectric made for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: UploadServerStub
    private lateinit var database: DatabaseManager
    private lateinit var zip: File
    /**
     * Written as s-1.zip, and the server must receive exactly these bytes.
     */
    private val zipBytes = byteArrayOf(0x50, 0x4b, 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)

    @Before
    fun storeASession() {
        server = UploadServerStub(0, Files.createTempDirectory("uploads").toFile()).start()
        // The stored version key is expected both as the Ue-vk header and as the versionKey field.
        app.getSharedPreferences("TordaZa", Context.MODE_PRIVATE).edit().putString("versionKey", "vk-1").commit()
        database = DatabaseManager(app)
        // Times are in milliseconds: s-1 runs from 1000 to 4000, so its length is (4000 - 1000) /
        // 1000 = 3 seconds. Its two names, in insertion order, form the screenDescription checked
        // below.
        database.insertEvent("s-1", "LoginActivity", 1_000)
        database.insertEvent("s-1", "HomeActivity", 4_000)
        database.insertEvent("s-2", "HomeActivity", 9_000)
        database.storeEventsJson("s-1")
        zip = File(UploadManager.sessionsDir(app), "s-1.zip").apply { writeBytes(zipBytes) }
    }

    @After
    fun stopServer() {
        System.clearProperty(UploadManager.UPLOAD_URL_PROPERTY)
        server.stop()
    }

    private fun count(table: String, where: String, key: String): Long = synchronized(database) {
        database.open()
        try { DatabaseUtils.queryNumEntries(database.db, table, where, arrayOf(key)) } finally { database.close() }
    }

    /**
     * Returns quietly after 10 s even if done never holds, so the assertions after it report the
     * failure.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun anUploadReachesTheServerWithItsFieldsAndOnSuccessTheSessionsEventsAreGone() {
        System.setProperty(UploadManager.UPLOAD_URL_PROPERTY, server.url)
        UploadManager(app, database).uploadStoredSessions()
        waitUntil { !zip.exists() }

        val upload = server.uploads.single()
        assertEquals("s-1.zip", upload.fileName)
        assertArrayEquals(zipBytes, upload.zip)
        assertEquals("vk-1", upload.headers["Ue-vk"])
        assertEquals("vk-1", upload.fields["versionKey"])
        assertEquals("LoginActivity,HomeActivity", upload.fields["screenDescription"])
        assertEquals("3", upload.fields["screenLengthSeconds"])
        assertEquals(app.packageName, upload.fields["appPackage"])
        assertEquals("1.5.5", upload.fields["rv"])
        // The events JSON came encrypted and the server could read it.
        assertEquals("""{"events":[{"name":"LoginActivity","time":1000},{"name":"HomeActivity","time":4000}]}""", upload.events)

        assertFalse(zip.exists())
        // Only the uploaded session's rows go: s-1's event and events JSON rows are deleted, while
        // s-2's single event stays.
        assertEquals(0, count("EVENT", "EVENT_SESSION_KEY=?", "s-1"))
        assertEquals(0, count("EVENTS_JSON", "EVENTS_JSON_SESSION_KEY=?", "s-1"))
        assertEquals(1, count("EVENT", "EVENT_SESSION_KEY=?", "s-2"))
    }

    @Test
    fun aRefusedUploadKeepsTheSessionForTheNextStart() {
        // A path that the server does not serve: it answers 404.
        System.setProperty(UploadManager.UPLOAD_URL_PROPERTY, server.url.replace("video/upload", "video/none"))
        UploadManager(app, database).uploadStoredSessions()
        waitUntil { ShadowLog.getLogsForTag("TordaZa").any { "Session upload failed" in it.msg } }
        // waitUntil gives up silently, so the log is checked again here.
        assertTrue(ShadowLog.getLogsForTag("TordaZa").any { "Session upload failed" in it.msg })
        assertTrue(server.uploads.isEmpty())
        assertTrue(zip.exists())
        // Both counts match what storeASession inserted, so nothing of s-1 was removed.
        assertEquals(2, count("EVENT", "EVENT_SESSION_KEY=?", "s-1"))
        assertEquals(1, count("EVENTS_JSON", "EVENTS_JSON_SESSION_KEY=?", "s-1"))
    }
}
