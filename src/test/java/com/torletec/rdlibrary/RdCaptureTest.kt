package com.torletec.rdlibrary

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.util.Base64
import com.google.gson.JsonParser
import com.torletec.rdlibrary.response.CaptureResponse
import example.rdservice.RdServiceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.simpleframework.xml.core.Persister
import java.io.StringWriter

/** The RD capture and device-info activities against stand-in RD service apps. */
@RunWith(RobolectricTestRunner::class)
class RdCaptureTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Installs a stand-in RD service app under [pkg] that answers [actions]. */
    private fun installRdApp(pkg: String, vararg actions: String) {
        val component = ComponentName(pkg, RdServiceActivity::class.java.name)
        val packageManager = shadowOf(app.packageManager)
        packageManager.addActivityIfNotPresent(component)
        for (action in actions) {
            // Each action needs its own filter with CATEGORY_DEFAULT for the implicit intent to
            // resolve.
            packageManager.addIntentFilterForActivity(component, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
    }

    /** Runs the RD app that [request] resolves to, as the system would, and hands its result back to [caller]. */
    private fun answer(caller: Activity, request: Intent) {
        val resolved = app.packageManager.resolveActivity(request, 0)!!.activityInfo
        val rd = Robolectric.buildActivity(RdServiceActivity::class.java, Intent(request).setClassName(resolved.packageName, resolved.name)).create().get()
        shadowOf(caller).receiveResult(request, shadowOf(rd).resultCode, shadowOf(rd).resultIntent)
    }

    /** The intent that the capture thread starts. */
    private fun startedRequest(activity: Activity): Intent {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            // Returns the first intent that appears; otherwise the looper is idled so the thread's
            // posted start can run.
            shadowOf(activity).nextStartedActivityForResult?.let { return it.intent }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        throw AssertionError("the capture thread started no RD app")
    }

    /** The extras that the DBS flow's fingerprint step (CaptureLaunchListener, auth mode 2) sends. */
    private fun dbsFingerprintCapture(vararg extra: Pair<String, String>): ECSBioCaptureActivity {
        val intent = Intent(app, ECSBioCaptureActivity::class.java)
            .putExtra("OPERATION", "K").putExtra("DEVICETYPE", "F").putExtra("UIDAIENVIRONMENT", "PP")
            .putExtra("DE", false).putExtra("LR", false).putExtra("PFR", false).putExtra("BTYPE", "2")
        // Later pairs add extras after the fixed ones, so a test can add BCOUNT or override any of
        // them.
        extra.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(ECSBioCaptureActivity::class.java, intent).create().get()
    }

    @Test
    fun generateWadhHashesTheKycVersionModalitiesAndFlags() {
        val wadh = ECSBioCaptureActivity.generateWadh("2.5", true, false, false, false, false, false, false)
        // SHA-256 of "2.5FYNNN", the Wadh of an e-KYC 2.5 fingerprint request.
        assertEquals("E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=", Base64.encodeToString(wadh, Base64.NO_WRAP))
        // runCatching captures the exception so its message can be compared.
        val noModality = runCatching { ECSBioCaptureActivity.generateWadh("2.5", false, false, false, false, true, true, true) }
        assertEquals("Invalid value for Ra for generating Wadh", noModality.exceptionOrNull()?.message)
    }

    @Test
    fun aFingerprintRequestsPidOptionsRoundTrip() {
        // BCOUNT of "2" shows up as fCount "2" in the PID options.
        val activity = dbsFingerprintCapture("BCOUNT" to "2")
        val request = startedRequest(activity)
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", request.action)
        val xml = request.getStringExtra("PID_OPTIONS")!!
        val options = Persister().read(PidOptions::class.java, xml)
        assertEquals("PP", options.env)
        assertEquals(listOf("2", "2", "0"), listOf(options.opts.fCount, options.opts.fType, options.opts.iCount))
        // It is the same hash as generateWadh's above, so these extras lead to an e-KYC 2.5
        // fingerprint Wadh.
        assertEquals("E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=", options.opts.wadh)
        // toXml reproduces the exact string sent, so parsing and writing the options lose nothing.
        assertEquals(xml, ECSBioCaptureActivity.toXml(options))
    }

    @Test
    fun theCaptureAsTheDbsFlowStartsItReturnsTheRdAppsPidData() {
        installRdApp("com.example.rd.fingerprint", "in.gov.uidai.rdservice.fp.CAPTURE")
        val activity = dbsFingerprintCapture()
        answer(activity, startedRequest(activity))

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val pidData = shadowOf(activity).resultIntent.getStringExtra("PID_DATA")!!
        // PID_DATA is the RD app's XML answer, parsed here into CaptureResponse.
        val response = Persister().read(CaptureResponse::class.java, pidData)
        assertEquals(listOf("0", "1", "2"), listOf(response.resp.errCode, response.resp.fCount, response.resp.fType))
        // The PID block carries the Wadh of the request and one FMR and one FIR record for the finger.
        val pid = String(Base64.decode(response.data.value, Base64.DEFAULT))
        assertTrue(pid, pid.contains("wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\"") && pid.contains("\"FMR\"") && pid.contains("\"FIR\""))
    }

    @Test
    fun aFaceCaptureSendsRequestAndReturnsTheResponseAsPidData() {
        installRdApp("com.example.rd.face", "in.gov.uidai.rdservice.face.CAPTURE")
        val intent = Intent(app, ECSBioCaptureActivity::class.java)
            .putExtra("OPERATION", "K").putExtra("DEVICETYPE", "FACE").putExtra("UIDAIENVIRONMENT", "P")
            .putExtra("PCOUNT", "1").putExtra("BTYPE", "1").putExtra("DE", false).putExtra("LR", false).putExtra("PFR", false)
        val activity = Robolectric.buildActivity(ECSBioCaptureActivity::class.java, intent).create().get()
        val request = startedRequest(activity)
        assertEquals("in.gov.uidai.rdservice.face.CAPTURE", request.action)
        // A face request carries no PID_OPTIONS extra, unlike the fingerprint request.
        assertNull(request.getStringExtra("PID_OPTIONS"))
        answer(activity, request)

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val response = Persister().read(CaptureResponse::class.java, shadowOf(activity).resultIntent.getStringExtra("PID_DATA"))
        assertEquals(listOf("0", "1"), listOf(response.resp.errCode, response.resp.pCount))
    }

    @Test
    fun anRdAnswerWithAnErrorCodeOrACancelEndsWithMinus999() {
        installRdApp("com.example.rd.fingerprint", "in.gov.uidai.rdservice.fp.CAPTURE")
        // Eleven fingers are more than a device takes: the RD app answers errCode 730.
        val refused = dbsFingerprintCapture("BCOUNT" to "11")
        answer(refused, startedRequest(refused))
        // An errCode other than "0" ends the screen with -999 and the RD app's message, and no PID
        // data.
        assertEquals(-999, shadowOf(refused).resultCode)
        assertEquals("Invalid fCount", shadowOf(refused).resultIntent.getStringExtra("ERROR_MESSAGE"))
        assertNull(shadowOf(refused).resultIntent.getStringExtra("PID_DATA"))

        val cancelled = dbsFingerprintCapture()
        // A cancel with no data intent also gives -999; the message then reports code 0.
        shadowOf(cancelled).receiveResult(startedRequest(cancelled), Activity.RESULT_CANCELED, null)
        assertEquals(-999, shadowOf(cancelled).resultCode)
        assertEquals("RD Service Error. Code : 0", shadowOf(cancelled).resultIntent.getStringExtra("ERROR_MESSAGE"))
    }

    @Test
    fun deviceInfoListsEveryInstalledRdApp() {
        installRdApp("com.example.rd.fingerprint", "in.gov.uidai.rdservice.fp.INFO")
        installRdApp("com.example.rd.iris", "in.gov.uidai.rdservice.iris.INFO")
        val activity = Robolectric.buildActivity(ECSBioInfoActivity::class.java).create().get()
        // generateSequence stops at the first null, so it drains every request started in
        // onCreate: one per installed INFO app.
        val requests = generateSequence { shadowOf(activity).nextStartedActivityForResult?.intent }.toList()
        assertEquals(2, requests.size)
        requests.forEach { answer(activity, it) }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // DEVICE_INFOS is a JSON array with one object per RD app, holding its package name and
        // parsed device info.
        val infos = JsonParser.parseString(shadowOf(activity).resultIntent.getStringExtra("DEVICE_INFOS")).asJsonArray
        assertEquals(setOf("com.example.rd.fingerprint", "com.example.rd.iris"), infos.map { it.asJsonObject["packageName"].asString }.toSet())
        infos.forEach { assertEquals("READY", it.asJsonObject["deviceInfo"].asJsonObject["status"].asString) }
    }

    @Test
    fun deviceInfoWithNoRdAppEndsWithMinus999() {
        // With no RD app installed, the screen ends in onCreate without starting anything.
        val activity = Robolectric.buildActivity(ECSBioInfoActivity::class.java).create().get()
        assertEquals(-999, shadowOf(activity).resultCode)
        assertNotNull(shadowOf(activity).resultIntent.getStringExtra("ERROR_MESSAGE"))
    }
}
