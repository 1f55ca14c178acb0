/*
 * Hosts the ML camera screen. It reads a camera action tag, accepted types, a capture flag and a
 * theme from the launching Intent. These go into an activity-scoped WorkflowViewModel2, and on
 * first creation MlCameraFragment is placed in the host container. Any exception while reading
 * extras or committing the fragment is only printed.
 */
package com.torvenor.kyc_ml

import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider

import com.torvenor.esignMandate.ApiCompat
import com.torvenor.kyc_ml.workflow.model.WorkflowAction
import com.torvenor.kyc_ml.workflow.ui.MlCameraFragment
import com.torvenor.kyc_ml.workflow.viewmodel.WorkflowViewModel2

import `in`.torvenor.sdk.gateway.model.TorvenorTheme

class MlCameraActivity : AppCompatActivity() {
    lateinit var mlCameraWorkFlowViewModel: WorkflowViewModel2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ml_camera)

        // ViewModelProvider(this) scopes the view model to this activity, so it survives
        // configuration changes and fragments can fetch the same instance.
        mlCameraWorkFlowViewModel = ViewModelProvider(this)[WorkflowViewModel2::class.java]

        try {
            val actionTag = intent?.extras?.getString("cameraObject")
            val acceptTypes = intent?.extras?.getStringArray("acceptType")
            // getBoolean is given true as the default for a missing key. So capture is enabled
            // when the key or the extras are absent.
            val captureEnabled = intent?.extras?.getBoolean("captureEnabled", true) ?: true
            // On API 33 and later the theme is read through ApiCompat. Older versions use
            // getSerializableExtra, where a missing or non-TorvenorTheme value becomes null.
            val torvenorTheme = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ApiCompat.getConfigTheme(intent) as TorvenorTheme?
            } else {
                intent.getSerializableExtra("configTheme") as? TorvenorTheme
            }
            mlCameraWorkFlowViewModel.theme = torvenorTheme
            // Without a cameraObject extra the workflow model is null, not an action with an empty
            // tag.
            mlCameraWorkFlowViewModel.workflowModel = if (actionTag != null) WorkflowAction(actionTag) else null
            // The accepted types are passed on unchanged and may be null.
            mlCameraWorkFlowViewModel.filePaths = acceptTypes
            mlCameraWorkFlowViewModel.isEnabled = captureEnabled
            // A restored screen stays.
            if (savedInstanceState == null) {
                supportFragmentManager.commit(allowStateLoss = false) {
                    replace(R.id.ml_nav_host_fragment, MlCameraFragment())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
