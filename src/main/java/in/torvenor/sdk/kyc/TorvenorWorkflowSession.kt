/*
 * Runs a document workflow in TorvenorActivity and maps its activity result into a
 * WorkflowResponse for a weakly held listener. While the workflow runs, one broadcast receiver
 * relays gateway events, and optionally FAQ and close toolbar clicks, back to the caller. Each
 * init overload stores the listener, builds the Intent through createIntent, which also registers
 * the receiver on the host activity, and registers this object for the activity result. start and
 * setConfig only change the shared Intent, and start launches it. unRegisterEvent removes the
 * receiver once the caller is done.
 */
package `in`.torvenor.sdk.kyc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.torvenor.esignMandate.ApiCompat
import `in`.torvenor.sdk.gateway.TorvenorActivity
import `in`.torvenor.sdk.gateway.enums.TorvenorErrorCode
import `in`.torvenor.sdk.gateway.event.model.GatewayEvent
import `in`.torvenor.sdk.gateway.model.AdditionalFunctionalInterfaces
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.gateway.model.TorvenorException
import `in`.torvenor.sdk.kyc.workflow.TorvenorStateObject
import `in`.torvenor.sdk.kyc.workflow.WorkflowResponseListener
import `in`.torvenor.sdk.kyc.workflow.model.WorkflowResponse
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Runs a workflow in TorvenorActivity, forwards gateway events and toolbar clicks over broadcasts,
 * and returns the result to a weakly held listener.
 */
@Keep
class TorvenorWorkflowSession : ActivityResultCallback<ActivityResult> {
    /**
     * Created in createIntent and shared by setConfig and every start call, so extras persist
     * between launches until they are overwritten.
     */
    private lateinit var intent: Intent
    /**
     * Stays null until an init overload finishes, which is how setConfig and start detect a
     * missing init.
     */
    internal var activityLauncher: ActivityResultLauncher<Intent>? = null
    private lateinit var responseListener: WeakReference<WorkflowResponseListener>
    /**
     * The overloads that take interfaces store them before createIntent runs, because createIntent
     * decides from this field whether to listen for toolbar clicks. The overloads without them
     * leave the field unchanged.
     */
    private var additionalFunctionalInterfaces: AdditionalFunctionalInterfaces<TorvenorStateObject>? = null

    @Throws(TorvenorException::class)
    private fun createIntent(activity: ComponentActivity, config: TorvenorConfig) {
        if (config.environment == null) {
            throw TorvenorException(TorvenorErrorCode.INVALID_INPUT, "Invalid value for Torvenor Environment")
        }
        intent = Intent(activity, TorvenorActivity::class.java)
        intent.putExtra("config", config)
        intent.putExtra("aar_version", "4.0.9")
        intent.putExtra("navigation_graph", R.navigation.workflow)
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to this receiver. The
        // same receiver object serves both filters.
        ContextCompat.registerReceiver(activity, eventBroadcastReceiver, IntentFilter("in.torvenor.sdk.gateway.event"), ContextCompat.RECEIVER_NOT_EXPORTED)
        additionalFunctionalInterfaces?.let {
            ContextCompat.registerReceiver(activity, eventBroadcastReceiver, IntentFilter("toolbar_item_click"), ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    @Throws(TorvenorException::class)
    fun init(activity: ComponentActivity, config: TorvenorConfig) {
        // The listener is stored before createIntent, so a receiver registered there can reach it
        // as soon as broadcasts arrive.
        if (activity is WorkflowResponseListener) {
            responseListener = WeakReference(activity)
            createIntent(activity, config)
            activityLauncher = activity.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(), this
            )
        } else {
            throw TorvenorException(TorvenorErrorCode.UNIMPLEMENTED_RESPONSE_LISTENER)
        }
    }

    @Throws(TorvenorException::class)
    fun init(activity: ComponentActivity, config: TorvenorConfig, additionalFunctionalInterfaces: AdditionalFunctionalInterfaces<TorvenorStateObject>? = null) {
        this.additionalFunctionalInterfaces = additionalFunctionalInterfaces
        if (activity is WorkflowResponseListener) {
            responseListener = WeakReference(activity)
            createIntent(activity, config)

            activityLauncher = activity.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(), this
            )
        } else {
            throw TorvenorException(TorvenorErrorCode.UNIMPLEMENTED_RESPONSE_LISTENER)
        }
    }

    /**
     * Replaces only the config extra for later launches. The launcher and the receivers registered
     * by init stay as they are.
     */
    @Throws(TorvenorException::class)
    fun setConfig(config: TorvenorConfig) {
        if (activityLauncher == null) throw TorvenorException(TorvenorErrorCode.INIT_NOT_CALLED)
        intent.putExtra("config", config)
    }


    @Throws(TorvenorException::class)
    fun init(fragment: Fragment, config: TorvenorConfig) {
        // The fragment is the listener and owns the result registration. The receivers and the
        // Intent use its host activity, and requireActivity throws if the fragment is not
        // attached.
        if (fragment is WorkflowResponseListener) {
            responseListener = WeakReference(fragment)
            val activity = fragment.requireActivity()
            createIntent(activity, config)
            activityLauncher = fragment.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(), this
            )
        } else {
            throw TorvenorException(TorvenorErrorCode.UNIMPLEMENTED_RESPONSE_LISTENER)
        }
    }

    @Throws(TorvenorException::class)
    fun init(fragment: Fragment, config: TorvenorConfig, additionalFunctionalInterfaces: AdditionalFunctionalInterfaces<TorvenorStateObject>? = null) {
        this.additionalFunctionalInterfaces = additionalFunctionalInterfaces
        if (fragment is WorkflowResponseListener) {
            responseListener = WeakReference(fragment)
            val activity = fragment.requireActivity()
            createIntent(activity, config)
            activityLauncher = fragment.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(), this
            )
        } else {
            throw TorvenorException(TorvenorErrorCode.UNIMPLEMENTED_RESPONSE_LISTENER)
        }
    }

    @Throws(TorvenorException::class)
    fun start(documentId: String, identifier: String) {
        start(documentId, identifier, null)
    }

    @Throws(TorvenorException::class)
    fun start(documentId: String, identifier: String, tokenId: String?) {
        start(documentId, identifier, tokenId, null)
    }

    @Throws(TorvenorException::class)
    fun start(documentId: String, identifier: String, tokenId: String?, additionalData: HashMap<String, String>?) {
        if (activityLauncher == null) throw TorvenorException(TorvenorErrorCode.INIT_NOT_CALLED)
        intent.putExtra("customer_identifier", identifier)
        intent.putExtra("document_id", documentId)
        intent.putExtra("token_id", tokenId)
        intent.putExtra("additional_data", additionalData)

        activityLauncher!!.launch(intent)
    }

    /**
     * For example, result code 0 with no data gives message "KYC Failure", screen
     * "starting_torvenor" and errorCode 0. With data present, the extras are copied first, and the
     * defaults fill only the fields still null. Code 1001 calls onWorkflowSuccess and every other
     * code calls onWorkflowFailure.
     */
    override fun onActivityResult(result: ActivityResult) {
        val data: Intent? = result.data
        val workflowResponse = WorkflowResponse()
        workflowResponse.code = result.resultCode

        if (data != null) {
            workflowResponse.message = data.getStringExtra("message")
            // A missing screen_name falls back to "starting_torvenor", but only when data exists.
            workflowResponse.screen = data.getStringExtra("screen_name") ?: "starting_torvenor"
            workflowResponse.step = data.getStringExtra("step")
            workflowResponse.documentId = data.getStringExtra("document_id")
            workflowResponse.permissions = data.getStringArrayExtra("permissions")
            workflowResponse.failingUrl = data.getStringExtra("failing_url")
            // Missing error_code falls back to the result code, so errorCode is filled whenever
            // data is present.
            workflowResponse.errorCode = data.getIntExtra("error_code", result.resultCode)
            workflowResponse.stackTrace = data.getStringExtra("stack_trace")
        }

        // On success, screen may stay null when no data came back, because only the failure branch
        // defaults it.
        if (result.resultCode == 1001) {

            if (workflowResponse.message == null) {
                workflowResponse.message = "KYC Success"
            }

            responseListener.get()?.onWorkflowSuccess(workflowResponse)
        } else if (result.resultCode == TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.errorCode) {
            // On a permissions-required result, any error_code extra is replaced by the result
            // code itself.
            workflowResponse.errorCode = result.resultCode
            responseListener.get()?.onWorkflowFailure(workflowResponse)
        } else {
            if (workflowResponse.message == null)
                workflowResponse.message = "KYC Failure"
            if (workflowResponse.screen == null)
                workflowResponse.screen = "starting_torvenor"
            // This fallback only takes effect when data was null, since otherwise the getIntExtra
            // default already applied.
            workflowResponse.errorCode =
                workflowResponse.errorCode ?: result.resultCode
            responseListener.get()?.onWorkflowFailure(workflowResponse)
        }
    }

    /**
     * Every broadcast carrying "updateGatewayEvent" is treated as a gateway event. Any other
     * broadcast is handled as a toolbar click.
     */
    private val eventBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.hasExtra("updateGatewayEvent") == true) {
                // The extra carries the event as JSON text, which is parsed into a JSONObject for
                // GatewayEvent.
                responseListener.get()?.onGatewayEvent(GatewayEvent(JSONObject(intent.getStringExtra("updateGatewayEvent")!!)))
            } else {
                // Without "updateGatewayEvent", the broadcast is treated as a toolbar click, and the state may
                // be null.
                val currentState: TorvenorStateObject? =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // From Android 13 on, the state is read through ApiCompat; older versions
                        // use the deprecated untyped getSerializableExtra.
                        intent?.let { ApiCompat.getCurrentState(it) }
                    } else {
                        @Suppress("DEPRECATION")
                        intent?.getSerializableExtra("currentState")
                    } as TorvenorStateObject?
                if (intent?.getStringExtra("itemClick") == "faq") {
                    additionalFunctionalInterfaces?.onFaqClick(currentState)
                } else if (intent?.getStringExtra("itemClick") == "close") {
                    additionalFunctionalInterfaces?.onCloseClick(currentState)
                }
            }
        }
    }

    /**
     * A single unregister removes the receiver from both filters, because both were registered
     * with this one object. The exception thrown when it is not registered on this activity is
     * swallowed, so repeated calls do nothing.
     */
    fun unRegisterEvent(activity: ComponentActivity) {
        try {
            activity.unregisterReceiver(eventBroadcastReceiver)
        } catch (e: Exception) {
            // Ignored when the receiver is not registered
        }
    }
}
