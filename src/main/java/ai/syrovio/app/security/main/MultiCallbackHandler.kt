/*
 * Receives results from Volley requests and from Play Integrity token tasks, acting as success and
 * failure listener for both. A token from a successful integrity request goes to the shared
 * affirmation handler, while a Volley response carrying a device recognition verdict is stored in
 * the session and in ScanHelper. Integrity failures are logged with a readable message and, for
 * codes listed in DeviceInfo.errorCodes, retried after a delay that grows by 2000 ms per retry,
 * kept in ScanHelper.retryDelay. Volley errors are logged and reported as a threat.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.DeviceInfo
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.scan.ScanHelper
import ai.syrovio.app.security.main.scan.IntegrityTokenRequester
import ai.syrovio.app.security.shouldnotobfuscated.dto.SafetyNetResponse
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.integrity.IntegrityTokenResponse
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * One object serves several callback interfaces; type tells its role (1 integrity token, 2 integrity
 * failure, 3 network error), and the callbacks themselves ignore it.
 */
class MultiCallbackHandler(val type: Int) :
    com.android.volley.Response.Listener<Any?>, OnSuccessListener<IntegrityTokenResponse>, OnFailureListener,
    com.android.volley.Response.ErrorListener {

    /**
     * The secondary constructor drops its first argument, so both forms behave alike.
     */
    constructor(ignored: Any?, type: Int) : this(type)

    override fun onErrorResponse(volleyError: com.android.volley.VolleyError) {
        AppSecurityHelper.logError(null, "NetworkCallSingleton",
            volleyError.toString())
        // Besides logging, hands the error text to a threat report with code 39.
        ai.syrovio.app.security.remote.ThreatReportTask(39, androidx.datastore.preferences.b.y(), volleyError.toString()).execute()
    }

    /**
     * Logs the failure, maps its leading numeric code to a message, and may request the token again.
     */
    override fun onFailure(e: Exception?) {
        if(e!=null){
            AppSecurityHelper.logError(e, "ScanCore",
                e.toString())

                var code = "Unknown Error"

            // Any parse failure, such as a null message or text before the colon that is not an
            // integer, lands in the empty catch and leaves the text "Unknown Error".
            try {
                var errorStr = e.message
                errorStr = errorStr?.replace("\n".toRegex(), "")
                // Newlines are stripped and everything from the first colon on is removed, so a
                // message like "-3: Network error" yields -3.
                val errorCode = errorStr?.replace(":(.*)".toRegex(), "")!!.toInt()

                // Codes not listed here keep the default text.
                when (errorCode) {
                    -1 -> code = "Integrity API is not available.\n\nThe Play Store version might be old, try updating it."
                    -2 -> code = "No Play Store app is found on device or not official version is installed.\n\nThis app can't work without Play Store."
                    -3 -> code = "No available network is found.\n\nPlease check your connection."
                    -4 -> code = "No Play Store account is found on device.\n\nTry logging into Play Store."
                    -5 -> code = "The calling app is not installed.\n\nThis shouldn't happen. If it does please open an issue on Github."
                    -6 -> code = "Play Services is not available or version is too old.\n\nTry installing or updating Google Play Services."
                    -7 -> code = "The calling app UID (user id) does not match the one from Package Manager.\n\nThis shouldn't happen. If it does please open an issue on Github."
                    -8 -> code = "This app has hit the 10k tests/day limit.\n\nTry again at midnight (12:00 PT)."
                    -9 -> code = "Binding to the service in the Play Store has failed.\n\nThis can be due to having an old Play Store version installed on the device."
                    -10 -> code = "Nonce length is too short.\nThis shouldn't happen. If it does please open an issue on Github."
                    -11 -> code = "Nonce length is too long.\nThis shouldn't happen. If it does please open an issue on Github."
                    -12 -> code = "Unknown internal Google server error."
                    -13 -> code = "Nonce is not encoded as a base64 web-safe no-wrap string.\n\nThis shouldn't happen. If it does please open an issue on Github."
                    -14 -> code = "The Play Store needs to be updated.\n\nTry updating Google Play Store."
                    -15 -> code = "Play Services needs to be updated.\n\nTry updating Google Play Services."
                    -16 -> code = "The provided cloud project number is invalid."
                    0 -> code = "No error has occurred.\n\nIf you ever get this, congrats, I have no idea what it means."
                    -100 -> code = "Unknown internal error."
                }
            } catch (ignored: Exception) { }

            AppSecurityHelper.logError(null, "ScanCore",
                "Error Code is$code")

            // This second parse decides the retry. A message without a leading integer code
            // gives null, which is no retry code.
            var errorStr = e.message
            errorStr = errorStr?.replace("\n".toRegex(), "")
            if (errorStr != null) {
                val errorCode = errorStr.replace(":(.*)".toRegex(), "").toIntOrNull()

                // The limit is checked before adding 2000, so the delay can reach at most 8000 ms;
                // for example, from 6000 a retry waits 8000 ms, and after that no further retry
                // starts.
                if (DeviceInfo.errorCodes.contains(errorCode) &&
                    ScanHelper.retryDelay <= 6000) {
                    ScanHelper.retryDelay += 2000
                    // The new request runs in GlobalScope after the delay, not tied to any
                    // lifecycle.
                    GlobalScope.launch { delay(ScanHelper.retryDelay); IntegrityTokenRequester().request() }
                }
            }
        }
    }

    override fun onResponse(response: Any?) {
        // The cast throws if the response is some other type; a null response is ignored.
        val safetyNetResponse = response as SafetyNetResponse?
        if (safetyNetResponse != null) {
            if (safetyNetResponse.safetyNetResp != null) {
                val result = safetyNetResponse.safetyNetResp
                // The response field is parsed as JSON, and only a non-null
                // deviceRecognitionVerdict is passed on, as its string form; invalid JSON throws
                // from here, since this method catches nothing.
                val jsonObject = JSONObject(result)

                if (!jsonObject.isNull("deviceRecognitionVerdict")) {
                    SafetyNetSuccess(jsonObject.get("deviceRecognitionVerdict").toString())
                }
            }
        }
    }

    override fun onSuccess(result: IntegrityTokenResponse) {
        // You can extract the Integrity Verdict token using integrityTokenResponse.token().
        val integrityToken: String = result.token()

        // If no affirmation handler is set, the token is dropped.
        AppSyrovioInteractor.affirmationHandler?.submitIntegrityToken(integrityToken)
    }

    /**
     * Stores the verdict both in the session manager, when it exists, and in ScanHelper.
     */
    private fun SafetyNetSuccess(verdict: String) {
        AppSecurityHelper.logInfo("doPlayIntegrity", "" + verdict)

        SessionManager2.instance?.setVerdict(verdict)
        ScanHelper.verdict = verdict
    }

}
