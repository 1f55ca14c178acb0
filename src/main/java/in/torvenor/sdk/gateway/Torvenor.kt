package `in`.torvenor.sdk.gateway

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.torvenor.kyc_offline.ui.DispatchingCallback
import `in`.torvenor.sdk.gateway.enums.TorvenorErrorCode
import `in`.torvenor.sdk.gateway.interfaces.TorvenorSuccessFailureInterface
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.gateway.model.TorvenorException
import `in`.torvenor.sdk.gateway.model.TorvenorSdkResponse
import java.lang.ref.Reference
import java.lang.ref.WeakReference

/**
 * The gateway SDK's entry for the web flows (e-sign, mandate): runs the gateway web screen in
 * TorvenorActivity, hands each gateway event broadcast to the weakly held listener through
 * GatewayEventReceiver, and the activity's result to it as a TorvenorSdkResponse (RESULT_OK is a
 * success, any other code a failure).
 */
@Keep
class Torvenor {
    @JvmField
    var torvenorSuccessFailureInterfaceWeakRef: Reference<TorvenorSuccessFailureInterface>? = null
    private lateinit var intent: Intent
    private var activityLauncher: ActivityResultLauncher<Intent>? = null
    private val gatewayEventReceiver = GatewayEventReceiver(this)

    /** The activity must itself be the listener; it must not be started yet (the result launcher is registered here). */
    @Throws(TorvenorException::class)
    fun init(activity: ComponentActivity, config: TorvenorConfig) {
        if (activity !is TorvenorSuccessFailureInterface) throw TorvenorException(TorvenorErrorCode.UNIMPLEMENTED_RESPONSE_LISTENER)
        if (config.environment == null) {
            throw TorvenorException(TorvenorErrorCode.INVALID_INPUT, "Invalid value for Torvenor Environment")
        }
        torvenorSuccessFailureInterfaceWeakRef = WeakReference(activity)
        intent = Intent(activity, TorvenorActivity::class.java).putExtra("config", config)
        ContextCompat.registerReceiver(activity, gatewayEventReceiver, IntentFilter("in.torvenor.sdk.gateway.event"), ContextCompat.RECEIVER_NOT_EXPORTED)
        activityLauncher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult(), DispatchingCallback(activity, 26))
    }

    @JvmOverloads
    @Throws(TorvenorException::class)
    fun start(documentId: String, identifier: String, tokenId: String? = null) {
        val launcher = activityLauncher ?: throw TorvenorException(TorvenorErrorCode.INIT_NOT_CALLED)
        intent.putExtra("document_id", documentId)
        intent.putExtra("customer_identifier", identifier)
        intent.putExtra("token_id", tokenId)
        launcher.launch(intent)
    }

    fun unRegisterEvent(activity: ComponentActivity) {
        try {
            activity.unregisterReceiver(gatewayEventReceiver)
        } catch (e: Exception) {
            // Ignored when the receiver is not registered
        }
    }

    companion object {
        /**
         * Hands the gateway activity's [result] to [listener]: what the page's bridge sends
         * (`responseCode`, `errorCode` as a string) and what the web screen's close writes
         * (`response_code` as the result code, `error_code`, `failing_url`, `permissions`).
         */
        @JvmStatic
        fun a(listener: TorvenorSuccessFailureInterface?, result: ActivityResult?) {
            val data = result?.data
            val response = TorvenorSdkResponse(
                customerIdentifier = data?.getStringExtra("customer_identifier"),
                requestId = data?.getStringExtra("document_id"),
                message = data?.getStringExtra("message"),
                code = data?.getIntExtra("responseCode", 0)?.takeIf { it != 0 } ?: result?.resultCode,
                errorCode = data?.getStringExtra("errorCode")?.toIntOrNull() ?: data?.takeIf { it.hasExtra("error_code") }?.getIntExtra("error_code", 0),
                txnId = data?.getStringExtra("txn_id"),
                permissions = data?.getStringExtra("permissions")?.let { arrayOf(it) },
                failingUrl = data?.getStringExtra("failing_url"),
            )
            if (result?.resultCode == Activity.RESULT_OK) listener?.onSuccess(response) else listener?.onFailure(response)
        }
    }
}
