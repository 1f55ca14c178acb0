/*
 * Reads the camera job from the launch intent and hands it to a ViewModel scoped to this activity,
 * then shows the camera fragment. The JSON string in "cameraObject" becomes a
 * TorvenorNativeCameraState, and with the accepted types and capture flag it is written into the
 * ViewModel before the fragment is added. Because the ViewModel outlives configuration changes,
 * the fragment is only added on a fresh start.
 */
package com.torvenor.kyc_native_camera

import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.torvenor.esignMandate.ApiCompat
import com.torvenor.kyc_native_camera.model.TorvenorNativeCameraState
import com.torvenor.kyc_native_camera.ui.NativeCameraFragment
import com.torvenor.kyc_native_camera.viewmodel.NativeCameraViewModel
import `in`.torvenor.sdk.gateway.model.TorvenorTheme

class NativeCameraActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any other use. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var nativeCameraWorkflowViewModel: NativeCameraViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_native_camera)
        val viewModelFactory: ViewModelProvider.Factory = defaultViewModelProviderFactory

        // Keyed by class in this activity's viewModelStore, so after a rotation the same instance,
        // with its fields, is returned.
        nativeCameraWorkflowViewModel = ViewModelProvider(viewModelStore, viewModelFactory, defaultViewModelCreationExtras)[NativeCameraViewModel::class]

        try {
            //Getting Extras from intent
            val cameraObject = intent?.extras?.getString("cameraObject")
            val acceptType = intent?.extras?.getStringArray("acceptType")
            // getBoolean is given true as the default for a missing key. So capture is enabled
            // when the key or the extras are absent.
            val imageCapture = intent?.extras?.getBoolean("captureEnabled", true) ?: true
            // On API 33 and above the theme is read through ApiCompat. Older devices use
            // getSerializableExtra, where the safe cast turns a missing or wrongly typed extra
            // into null.
            val theme = if (Build.VERSION.SDK_INT >= 33) ApiCompat.getConfigTheme(intent) else intent.getSerializableExtra("configTheme") as? TorvenorTheme

            /*
             * Creating State Object from Camera Object JSON
             */
            var torvenorStateObject:TorvenorNativeCameraState? = null
            // Without a camera object, cameraState is set to null in the ViewModel.
            if (cameraObject != null) {
                torvenorStateObject = TorvenorNativeCameraState(cameraObject)
            }

            nativeCameraWorkflowViewModel.apply {
                cameraState = torvenorStateObject
                filePaths = acceptType
                firstRun = imageCapture
            }

            // Starting the FIRST Fragment; a restored one stays.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.nav_host_fragment_container, NativeCameraFragment())
                    .commit()
            }

        } catch (e: Exception) {
            // An exception here is only printed. If it is thrown before the transaction, the
            // layout is shown with no fragment in it.
            e.printStackTrace()
        }

    }

}
