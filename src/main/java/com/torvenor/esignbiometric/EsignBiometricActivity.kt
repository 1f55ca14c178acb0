/*
 * Runs a biometric eSign hand-off. onCreate reads the caller's extraInputs map into the view
 * model's scanner params, then picks an eSign provider app and launches it for a result. In FACE
 * mode the face RD app must be installed first; if it is missing, a prompt leads the user to the
 * store and a waiting flow before the launch action runs. Results return through two launchers
 * that share one handler. The handler turns each result into either a signCompletionResponse JSON
 * with RESULT_OK or a failingBundle with a custom response code, and both result intents carry the
 * ESIGN_BIOMETRICS module tag.
 */
package com.torvenor.esignbiometric

import com.torvenor.esignbiometric.model.EsignScanParams

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf

import com.torvenor.esignMandate.ApiCompat
import com.torvenor.esignbiometric.viewmodel.BiometricViewModel
import com.torletec.webclient.EsignParams
import com.torletec.dbsekycapi.ESignActivity
import com.ixrotia.egov.esignaar.NsdlEsignActivity

import `in`.torvenor.sdk.gateway.enums.TorvenorEnvironment
import `in`.torvenor.sdk.gateway.enums.TorvenorErrorCode
import `in`.torvenor.sdk.gateway.enums.TorvenorServiceMode
import `in`.torvenor.sdk.gateway.enums.ModuleType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

class EsignBiometricActivity : AppCompatActivity() {

    /**
     * Activity-scoped view model; other classes reach it through the public viewModel getter
     * below.
     */
    private val viewModelHolder: BiometricViewModel by viewModels()

    /**
     * Launchers are registered in property initializers because AndroidX requires registration
     * before the activity is started; the second argument tags these results as NSDL (0) for
     * ActivityResultHandler.
     */
    val nsdlLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
        ActivityResultHandler(this, 0)
    )

    /**
     * Tag 1 routes results to the DBS branch, which is the handler's else case for any non-zero
     * tag.
     */
    val esignLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
        ActivityResultHandler(this, 1)
    )


    /**
     * Waiting dialog that onResume's poll dismisses once the face RD app is detected; while it is
     * null, the dismiss call is skipped.
     */
    var progressDialog: AlertDialog? = null

    /**
     * Read only by onResume's poll; onCreate keeps its environment in a local variable, so this
     * stays null unless it is assigned.
     */
    var environment: TorvenorEnvironment? = null
    /**
     * onResume starts polling only while this is true.
     */
    var checkOnResume = false


    /**
     * Ends the activity with responseCode as the result code and a failingBundle under
     * "failingBundle"; screen_name and esign_state are always null here.
     */
    fun finishWithError(responseCode: Int, message: String, errorCode: Int, failingUrl: String) {
        val failingBundle = bundleOf(
            "message" to message,
            "response_code" to responseCode,
            "screen_name" to null,
            "esign_state" to null,
            "error_code" to errorCode,
            "failing_url" to failingUrl
        )
        // A message that parses as a JSON object is treated as a success payload:
        // {"npci_txn_id":"T1"} adds npci_txn_id T1 and replaces the message with "Authentication
        // Success", while plain text such as "Signing cancelled" throws JSONException and keeps
        // the original message.
        try {
            message.apply {
                JSONObject(this)
            }
            val obj = JSONObject(message)
            if (obj.has("npci_txn_id")) {
                failingBundle.putString("npci_txn_id", obj.getString("npci_txn_id"))
            }
            failingBundle.putString("message", "Authentication Success")
        } catch (e: JSONException) {
            failingBundle.putString("message", message)
        }

        val resultIntent = Intent()
        resultIntent.putExtra("module", ModuleType.ESIGN_BIOMETRICS.toString())
        resultIntent.putExtra("failingBundle", failingBundle)
        setResult(responseCode, resultIntent)
        finish()
    }


    /**
     * Packs the provider's response together with the scanner params into a JSON string returned
     * with RESULT_OK; method is always the literal "FP".
     */
    fun finishWithResponse(res: String?) {
        try {
            val signCompletion = JSONObject()
            // Seeding flows (sign equal to "seed") report seedDocId as documentId with seeding
            // true; every other sign value reports docId with seeding false.
            if (viewModel.scanner?.sign == "seed") {
                signCompletion.put("documentId", viewModel.scanner?.seedDocId)
                signCompletion.put("seeding", true)
            } else {
                signCompletion.put("documentId", viewModel.scanner?.docId)
                signCompletion.put("seeding", false)
            }
            // res is null when the result carries no response extra; JSONObject.put with a null
            // value removes the key instead of storing it.
            signCompletion.put("msg", res)
            signCompletion.put("identifier", viewModel.scanner?.identifier)
            signCompletion.put("obj", viewModel.scanner?.aadhaarId)
            signCompletion.put("txnId", viewModel.scanner?.txnId)
            signCompletion.put("method", "FP")
            signCompletion.put("provider", viewModel.scanner?.provider)
            val signCompletionString = signCompletion.toString()
            val resultIntent = Intent()
            resultIntent.putExtra("signCompletionResponse", signCompletionString)
            resultIntent.putExtra("module", ModuleType.ESIGN_BIOMETRICS.toString())
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        } catch (e: Exception) {
        }
    }


    val viewModel: BiometricViewModel
        get() = viewModelHolder

    /**
     * Detects the UIDAI face RD app by querying for activities in its package; production and
     * non-production use different package names.
     */
    fun isFaceRdInstalled(environment: TorvenorEnvironment): Boolean {
        val packageName =
            if (environment == TorvenorEnvironment.PRODUCTION) {
                "in.gov.uidai.facerd"
            } else {
                "in.gov.uidai.facerd.nonprod"
            }
        val intent = Intent()
        intent.setPackage(packageName)

        // API 33 and above need the ResolveInfoFlags overload, while older levels use the int-flag
        // one; both pass no flags.
        val list = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            applicationContext?.packageManager?.queryIntentActivities(
                intent,
                PackageManager.ResolveInfoFlags.of(0L)
            )
        } else {
            applicationContext?.packageManager?.queryIntentActivities(
                intent,
                0
            )
        }

        // Any resolved activity counts as installed; an empty list, or a null one when there is no
        // package manager, returns false.
        list?.forEach {
            // Application exists
            return true
        }
        // Application not found
        return false
    }

    /**
     * Starts the NSDL capture activity with the scanner XML; its result returns through
     * nsdlLauncher to handler tag 0.
     */
    fun launchNsdlEsign(environment: TorvenorEnvironment) {
        try {
            // Production maps to PROD and every other environment maps to PREPROD.
            val env = if (environment == TorvenorEnvironment.PRODUCTION) "PROD" else "PREPROD"
            val intent = Intent(this, NsdlEsignActivity::class.java).apply {
                action = "com.ixrotia.egov.esign.rdservice.fp.CAPTURE"
            }
            intent.putExtra("msg", viewModel.scanner?.xml)
            intent.putExtra("env", env)
            intent.putExtra("returnUrl", "com.torvenor.in.esign2sdk")
            nsdlLauncher.launch(intent)
        } catch (ex: Exception) {
            // A launch failure, such as no matching activity, shows a toast and ends with response
            // code 1002 and the ESP_APP_NOT_INSTALLED error code.
            Toast.makeText(
                this,
                TorvenorErrorCode.ESP_APP_NOT_INSTALLED.message,
                Toast.LENGTH_SHORT
            ).show()
            finishWithError(
                1002, TorvenorErrorCode.ESP_APP_NOT_INSTALLED.message,
                TorvenorErrorCode.ESP_APP_NOT_INSTALLED.errorCode,
                "viewModel.getUrl(torvenorViewModel, requireContext())"
            )
        }
    }

    /**
     * DBS flow: the scanner XML and the environment travel inside one EsignParams extra, and
     * results return through esignLauncher to handler tag 1.
     */
    fun launchDbsEsign(environment: TorvenorEnvironment) {
        try {
            val esignParams = EsignParams()
            // A missing scanner or XML becomes an empty string rather than null.
            esignParams.xmlData = viewModel.scanner?.xml ?: ""
            val intent = Intent(this, ESignActivity::class.java)
            // Non-production environments are sent as UAT here, not as PREPROD as in the NSDL
            // flow.
            val env = if (environment == TorvenorEnvironment.PRODUCTION) "PROD" else "UAT"
            esignParams.sessionData = env

            intent.putExtra("API_PARAMS", esignParams)
            esignLauncher.launch(intent)
        } catch (ex: Exception) {
            Toast.makeText(
                this,
                TorvenorErrorCode.ESP_APP_NOT_INSTALLED.message,
                Toast.LENGTH_SHORT
            ).show()
            finishWithError(
                1002, TorvenorErrorCode.ESP_APP_NOT_INSTALLED.message,
                TorvenorErrorCode.ESP_APP_NOT_INSTALLED.errorCode,
                "viewModel.getUrl(torvenorViewModel, requireContext())"
            )
        }
    }

    /**
     * Gate before any provider launch: only FACE mode requires the face RD app, so FP and other
     * modes run onReady immediately.
     */
    fun ensureFaceRdThenRun(
        mode: TorvenorServiceMode,
        environment: TorvenorEnvironment,
        provider: String,
        onReady: () -> Unit
    ) {
        val needsRd = mode == TorvenorServiceMode.FACE

        if (needsRd && !isFaceRdInstalled(environment)) {
            // When the app is missing, an OK-only prompt hands the environment, onReady and
            // provider to FaceRdInstallClickListener, which decides whether to open the store or
            // end with an error.
            CoroutineScope(Dispatchers.Main).launch {
                AlertDialog.Builder(this@EsignBiometricActivity)
                    .setTitle(R.string.download_rd)
                    .setMessage(if (environment == TorvenorEnvironment.PRODUCTION) R.string.rd_service_msg_prod else R.string.rd_service_msg)
                    .setPositiveButton(
                        "OK",
                        FaceRdInstallClickListener(environment, this@EsignBiometricActivity, onReady, provider)
                    )
                    .show()
            }
        } else {
            onReady()
        }
    }

    /**
     * Called after the store has been opened; it waits 500 ms on the main thread, then hands the
     * same onReady to ShowWaitingDialogCoroutine's showWaitingDialog.
     */
    fun openFaceRdStore(onReady: () -> Unit, environment: TorvenorEnvironment) {
        try {
            CoroutineScope(Dispatchers.Main).launch {
                delay(500L)
                ShowWaitingDialogCoroutine(
                    this@EsignBiometricActivity,
                    environment,
                    onReady
                ).showWaitingDialog()
            }
        } catch (e: Exception) {
            // Handle any exceptions that occur
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_esign_biometric)
        // Inputs arrive as one serializable HashMap; API 33 and above read it through ApiCompat,
        // and older levels through getSerializable with the "extraInputs" key.
        val bundle = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.extras?.let { ApiCompat.getExtraInputs(it) as HashMap<String, Any>? }
        } else {
            intent?.extras?.getSerializable("extraInputs") as HashMap<String, Any>?
        }
        // toString on a missing key yields the string "null", not null, so every scanner field is
        // a non-null string; an absent provider, for example, becomes "null" and falls to the
        // default branch below.
        val txnId = bundle?.get("txnId").toString()
        val docId = bundle?.get("docId").toString()
        val xml = bundle?.get("xml").toString()
        val aadhaar = bundle?.get("aadhaarId").toString()
        val sign = bundle?.get("sign").toString()
        val seedDocId = bundle?.get("seedDocId").toString()
        val provider = bundle?.get("provider").toString()
        // An absent or null mode defaults to FP and an absent environment to SANDBOX; a value of
        // another type makes the cast throw ClassCastException.
        val serviceMode = bundle?.get("serviceMode") as TorvenorServiceMode? ?: TorvenorServiceMode.FP
        // This local shadows the environment property, which onCreate leaves unset.
        val  environment = bundle?.get("environment") as TorvenorEnvironment? ?: TorvenorEnvironment.SANDBOX
        val identifier = bundle?.get("identifier").toString()
        viewModel.scanner =
            EsignScanParams(
                txnId,
                docId,
                xml,
                aadhaar,
                sign,
                seedDocId,
                provider,
                identifier
            )
        // The provider selects the launch action: "nsdl_v2" and any unrecognised value launch
        // NSDL, and "cvl" launches DBS; the action runs now or after the face RD prompt.
        if (provider == "nsdl_v2") {
            val launch: () -> Unit = {
                launchNsdlEsign(environment)
            }
            ensureFaceRdThenRun(serviceMode, environment, provider, launch)
        } else if (provider == "cvl") {
            val launch: () -> Unit = {
                launchDbsEsign(environment)
            }
            ensureFaceRdThenRun(serviceMode, environment, provider, launch)
        } else {
            val launch: () -> Unit = {
                launchNsdlEsign(environment)
            }
            // Unrecognised providers are passed on as an empty string, which the click listener
            // also routes to NSDL.
            ensureFaceRdThenRun(serviceMode, environment, "", launch)
        }
    }

    override fun onResume() {
        super.onResume()

        // Polling happens only when checkOnResume is set and environment is non-null. It checks
        // every half second on the main thread, where the dialog is dismissed.
        if(checkOnResume) {
            CoroutineScope(Dispatchers.Main).launch {
                if (environment != null) {
                    // Poll until the face RD app is installed, then close the waiting dialog
                    while(!isFaceRdInstalled(environment!!)) {
                        delay(500L)
                    }

                    progressDialog?.dismiss()
                }
            }
        }
    }

    /**
     * Shared callback for both launchers; resultType 0 handles NSDL results and every other value
     * handles DBS results.
     */
    private class ActivityResultHandler(
        private val activity: EsignBiometricActivity,
        private val resultType: Int
    ) : ActivityResultCallback<ActivityResult> {

        override fun onActivityResult(result: ActivityResult) {
            when (resultType) {
                0 -> {
                    val resultCode = result.resultCode
                    val res = result.data

                    // Only OK and CANCELED are handled for NSDL; any other result code leaves the
                    // activity open with no result set.
                    if (resultCode == Activity.RESULT_OK) {
                        val message = res?.getStringExtra("signedResponse")
                        activity.finishWithResponse(message)
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        activity.finishWithError(
                            -1000,
                            "Signing cancelled",
                            -1000,
                            "viewModel.getUrl(torvenorViewModel, requireContext())"
                        )
                    }
                }
                else -> {
                    val resultCode = result.resultCode
                    val data = result.data

                    if (resultCode == Activity.RESULT_OK) {
                        // With RESULT_OK, the ERROR flag picks ESIGN_ERROR_XML over
                        // ESIGN_RESPONSE_XML, but either one is passed to finishWithResponse as a
                        // completion.
                        val message = when {
                            data?.getBooleanExtra("ERROR", false) == true -> {
                                data.getStringExtra("ESIGN_ERROR_XML")
                            }
                            else -> data?.getStringExtra("ESIGN_RESPONSE_XML")
                        }
                        activity.finishWithResponse(message)
                    } else {
                        // Non-OK DBS results are reported as a cancellation, with -1000 as both the
                        // response code and the error code.
                        activity.finishWithError(
                            -1000,
                            "Signing cancelled",
                            -1000,
                            "viewModel.getUrl(torvenorViewModel, requireContext())"
                        )
                    }
                }
            }
        }
    }
}
