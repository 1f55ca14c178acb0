/*
 * Launches TorvenorActivity on the OKYC navigation graph and turns its activity result into an
 * OKycResponse for a listener. init checks the config, builds the launch Intent and registers this
 * object as the result callback, so init must run before start. start only adds per-launch extras
 * to that shared Intent and launches it. The listener is held through a WeakReference, so a result
 * that arrives after the listener has been collected gets no callback.
 */
package `in`.torvenor.sdk.kyc

import android.content.Intent
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.Keep
import com.torvenor.esignMandate.ApiCompat
import `in`.torvenor.sdk.gateway.TorvenorActivity
import `in`.torvenor.sdk.gateway.enums.TorvenorErrorCode
import `in`.torvenor.sdk.gateway.enums.KycMode
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.gateway.model.TorvenorException
import `in`.torvenor.sdk.kyc.offline.OKycResponseListener
import `in`.torvenor.sdk.kyc.offline.model.OKycResponse
import java.lang.ref.WeakReference

/**
 * Starts TorvenorActivity on the OKYC navigation graph and hands its result to a listener that is
 * held only weakly.
 */
@Keep
class TorvenorOkycSession : ActivityResultCallback<ActivityResult> {
    /**
     * Built once by init and reused by every launch; each start call overwrites the extras it
     * writes.
     */
    private lateinit var intent: Intent
    /**
     * Stays null until init registers it, which is how start detects that init was never called.
     */
    internal var activityLauncher: ActivityResultLauncher<Intent>? = null
    private lateinit var responseListener: WeakReference<OKycResponseListener>

    @Throws(TorvenorException::class)
    fun init(activity: ComponentActivity, config: TorvenorConfig) {
        // The activity itself must implement the listener, or init fails with
        // UNIMPLEMENTED_RESPONSE_LISTENER before anything is built or registered.
        if (activity is OKycResponseListener) {
            init(activity, config, activity)
        } else {
            throw TorvenorException(TorvenorErrorCode.UNIMPLEMENTED_RESPONSE_LISTENER)
        }
    }

    fun init(activity: ComponentActivity, config: TorvenorConfig, workflowResponseListener: OKycResponseListener) {
        // A missing environment stops init before any field is set, so a later start still fails
        // with INIT_NOT_CALLED.
        if (config.environment == null) {
            throw TorvenorException(TorvenorErrorCode.INVALID_INPUT, "Invalid value for Torvenor Environment")
        }
        responseListener = WeakReference(workflowResponseListener)
        intent = Intent(activity, TorvenorActivity::class.java)
        // This sets kycMode on the caller's own config object before it is added as an extra.
        config.kycMode = KycMode.OKYC
        intent.putExtra("config", config)
        intent.putExtra("aar_version", "4.0.9")
        intent.putExtra("navigation_graph", R.navigation.okyc)
        // AndroidX requires this registration before the activity reaches STARTED, so init belongs
        // early in the activity's setup.
        activityLauncher = activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(), this
        )
    }


    @Throws(TorvenorException::class)
    fun start() {
        if (activityLauncher == null) throw TorvenorException(TorvenorErrorCode.INIT_NOT_CALLED)
        // Launches with an empty document id and identifier, and with a null token and null
        // additional data.
        start("", "", null, null)
    }

    @Throws(TorvenorException::class)
    private fun start(documentId: String, identifier: String, tokenId: String?, additionalData: HashMap<String, String>?) {
        if (activityLauncher == null) throw TorvenorException(TorvenorErrorCode.INIT_NOT_CALLED)
        // A null token or null map is still written under its key, which replaces any value left
        // from an earlier launch.
        intent.putExtra("customer_identifier", identifier)
        intent.putExtra("document_id", documentId)
        intent.putExtra("token_id", tokenId)
        intent.putExtra("additional_data", additionalData)
        activityLauncher!!.launch(intent)
    }

    /**
     * A success or failure callback is chosen from the result code. For example, code 1001 with no
     * "message" extra yields the message "OKYC Success", and any other code without a message
     * yields "OKYC Failure". data may be null, and then only the code and the default text are
     * filled in.
     */
    override fun onActivityResult(result: ActivityResult) {
        val data: Intent? = result.data
        val workflowResponse = OKycResponse()
        val code = result.resultCode
        workflowResponse.code = code
        if (data != null) {
            workflowResponse.message = data.getStringExtra("message")
        }
        if (code == 1001) {
            if (workflowResponse.message == null) {
                workflowResponse.message = "OKYC Success"
            }
            workflowResponse.shareCode = data?.getStringExtra("share_code")
            // From Android 13 on, the extra is read through ApiCompat and cast to Uri. Older
            // versions use the deprecated untyped getParcelableExtra.
            workflowResponse.aadhaarXML = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                data?.let { ApiCompat.getAadhaarXmlExtra(it) as android.net.Uri? }
            } else {
                @Suppress("DEPRECATION")
                data?.getParcelableExtra("aadhaar_xml")
            }
            responseListener.get()?.onOKycSuccess(workflowResponse)
        } else if (code == TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.errorCode) {
            workflowResponse.errorCode = code
            responseListener.get()?.onOKycFailure(workflowResponse)
        } else {
            if (workflowResponse.message == null) {
                workflowResponse.message = "OKYC Failure"
            }
            workflowResponse.errorCode = code
            responseListener.get()?.onOKycFailure(workflowResponse)
        }
    }

}
