/*
 * Exposes native methods to JavaScript running in a WebView through @JavascriptInterface. The
 * camera and state calls parse their JSON strings into objects and hand them to the view models.
 * The outcome, installed-app, UPI and external-link calls pass straight through to the
 * WorkflowListener. The WebView calls these methods on a background thread, not the main thread.
 */
package `in`.torvenor.sdk.kyc.workflow.interfaces

import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel
import `in`.torvenor.sdk.kyc.workflow.TorvenorCameraStateObject
import `in`.torvenor.sdk.kyc.workflow.TorvenorStateObject
import `in`.torvenor.sdk.kyc.workflow.viewmodel.WorkflowViewModel

@Keep
class AndroidKycListener(
    val workflowViewModel: WorkflowViewModel,
    val torvenorViewModel: TorvenorViewModel, val workFlowListener: WorkflowListener
) {

    @JavascriptInterface
    fun startNativeCamera(objectdata: String) {
        // Bad camera JSON does not throw here; the object just keeps its defaults.
        val cameraStateObject = TorvenorCameraStateObject(objectdata)
        workflowViewModel.setCameraStateObject(cameraStateObject)
    }


    @JavascriptInterface
    fun setCurrentState(state: String) {
        val stateObject = TorvenorStateObject(state)
        workflowViewModel.setCurrentStateObject(stateObject)
        // The same state object goes to both view models, so each one holds the latest workflow
        // state.
        torvenorViewModel.currentState.set(stateObject)
    }


    @JavascriptInterface
    fun onFailure(code: Int, lastState: String) {
        workFlowListener.onFailure(code, lastState)
    }


    @JavascriptInterface
    fun onSuccess() {
        workFlowListener.onSuccess()
    }

    @JavascriptInterface
    fun getInstalledApps(intentUrl: String): String? {
        // Returns whatever string the listener builds, or null, to the calling script.
        return workFlowListener.getInstalledApps(intentUrl)
    }

    @JavascriptInterface
    fun openUpiIntent(packageName: String, intentUrl: String) {
        workFlowListener.startUpiApp(packageName, intentUrl)
    }


    @JavascriptInterface
    fun openExternalLink(url: String) {
        workFlowListener.openExternalLink(url)
    }
}
