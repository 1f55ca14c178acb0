/*
 * Handles a back press for the screen held in b, choosing the behaviour by the integer a. The k0
 * constructor fixes a at 0 and passes false to the superclass, while the other constructor takes
 * any target and type and passes true. Each branch casts b to the type its number expects, so a
 * mismatched pair throws ClassCastException on the first back press. Unlisted numbers fall to the
 * web view branch.
 */
package androidx.navigation

import android.app.Activity
import android.content.Intent
import androidx.camera.core.impl.utils.executor.j
import androidx.datastore.preferences.protobuf.v1
import com.camera.`in`.mycamera.mlkit.video.TorvenorVideoFragment
import com.torvenor.digioupi.callback.TorvenorUpiResponse
import com.torvenor.digioupi.ui.TorvenorPaymentActivity
import com.torvenor.kyc_ml.mlkit.MlImageCaptureFragment
import com.torvenor.kyc_ml.video.VideoRecordFragment
import com.torvenor.kyc_ml.workflow.ui.MlCameraFragment
import com.torvenor.kyc_native_camera.ui.NativeCameraFragment
import com.torvenor.kyc_offline.ui.OkycFragment
import `in`.torvenor.sdk.gateway.enums.ModuleType
import `in`.torvenor.sdk.gateway.ui.WebviewFragment

/**
 * Back press callback; [a] tells which kind of screen [b] is and how its back press is handled.
 */
class u : androidx.activity.u {
    /**
     * Values 0 to 7 each select one screen type, and any other value treats b as a web view
     * fragment.
     */
    val a: Int
    val b: Any

    constructor(controller: k0) : super(false) {
        this.a = 0
        this.b = controller
    }

    /**
     * Nothing checks that target fits type; type 6, for example, needs a NativeCameraFragment.
     */
    constructor(target: Any, type: Int) : super(true) {
        this.a = type
        this.b = target
    }

    /**
     * Handle a back event.
     */
    override fun handleOnBackPressed() {
        when (a) {
            0 -> {
                (b as k0).m()
            }

            1 -> {
                // Cleared before the result is posted, so this branch leaves the callback
                // disabled.
                isEnabled = false
                // Passes the fragment, the key "camera_capture" and a null "fileUri" to j.y before
                // v1.h(b).m() runs.
                j.y(
                    b as TorvenorVideoFragment,
                    "camera_capture",
                    v1.c(
                        Pair("fileUri", null),
                    )
                )
                v1.h(b).m()
            }

            2 -> {
                // A newly constructed response, with nothing set on it, is passed to onCancelled.
                val torvenorUpiResponse = TorvenorUpiResponse()
                (b as TorvenorPaymentActivity).onCancelled(torvenorUpiResponse)
            }

            3 -> {
                isEnabled = false
                with(b as MlImageCaptureFragment) {

                    // -1000 serves as the activity result code and as both response_code and
                    // error_code, with empty document_id and failing_url.
                    val intent = Intent()
                    intent.putExtra("module", ModuleType.KYC_ML.toString())
                    intent.putExtra(
                        "bundle", v1.c(
                            Pair("document_id", ""),
                            Pair("message", "User cancelled image capture."),
                            // The view model has to be initialised, but none of its values is passed on
                            Pair("last_state", mlCameraWorkFlowViewModel.let { null }),
                            Pair("screen_name", mlCameraWorkFlowViewModel.let { null }),
                            Pair("step", mlCameraWorkFlowViewModel.let { null }),
                            Pair("response_code", -1000),
                            Pair("permissions", emptyList<String>()),
                            Pair("error_code", -1000),
                            Pair("failing_url", ""),
                        )
                    )
                    // The result is set before finish, so it is delivered when the activity
                    // closes.
                    requireActivity().setResult(-1000, intent)
                    requireActivity().finish()
                }
            }

            4 -> {
                isEnabled = true
                with(b as VideoRecordFragment) {
                    // Closes any active recording and sets pendingStart first; the 1002 cancel
                    // result is sent only when isRecording is false.
                    activeRecording?.close()
                    pendingStart = true
                    if (!isRecording) {
                        sendResult(1002, "User cancelled video capture", 1002, "")
                    }
                }
            }

            5 -> {
                with(b as MlCameraFragment) {
                    // Uses the same message and the same codes, 1010 and 1002, as branches 6 and
                    // 7.
                    finishWithResult(
                        statusCode = 1010,
                        message = "User cancelled by back press",
                        errorCode = 1002,
                        ""
                    )
                }
            }

            6 -> {
                with(b as NativeCameraFragment) {
                    finishWithErrorResult(
                        1010,
                        "User cancelled by back press",
                        1002,
                        null
                    )
                }
            }

            7 -> {
                val intent = Intent()
                val bundle = v1.c(
                    Pair("message", "User cancelled by back press"),
                    Pair("response_code", 1010),
                    Pair("error_code", 1002),
                )
                // The same bundle sits under both "bundle" and "okycResponse", so either key
                // yields identical values.
                intent.putExtra("bundle", bundle)
                intent.putExtra("okycResponse", bundle)
                intent.putExtra("module", ModuleType.KYC_OFFLINE.toString())
                with(b as OkycFragment) {
                    // Reports Activity.RESULT_OK, so the cancellation shows only in the bundle's
                    // codes.
                    requireActivity().setResult(Activity.RESULT_OK, intent)
                    requireActivity().finish()
                }
            }

            else -> {
                (b as WebviewFragment).apply {
                    // First removes any child views in webViewLayout, sets loading to false and
                    // progress to 100, and destroys webViewPopup. Failing that, it goes back in
                    // the web view when the page check returns false and the web view has history.
                    // Only when neither applies does it call showCancel.
                    if (binding?.webViewLayout != null && binding!!.webViewLayout.childCount > 0) {
                        binding?.webViewLayout?.removeAllViews()
                        viewModel.loading.a(false)
                        viewModel.progress.a(100)
                        webViewPopup?.destroy()
                    } else if (!isTorvenorPage() && binding?.webView != null && binding?.webView!!.canGoBack()) {
                        binding?.webView?.goBack()
                    } else {
                        showCancel()
                    }
                }
            }
        }
    }
}
