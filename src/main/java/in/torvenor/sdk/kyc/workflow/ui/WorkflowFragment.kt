/*
 * Hosts a KYC workflow page in a WebView and answers the page's native requests: geolocation, file
 * picking, photo and video capture, offline e-KYC upload, and finding and launching UPI apps. Each
 * WebChromeClient hook stores its callback on the inherited viewModel. The request then goes
 * through permission checks, the system location settings or navigation to a camera screen.
 * Results return through activity result launchers or fragment result listeners and are handed to
 * that stored callback. Every final outcome ends in the private five-argument close, which posts a
 * bundle under "torvenor_result" to the activity's fragment manager.
 */
package `in`.torvenor.sdk.kyc.workflow.ui

import android.Manifest
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender.SendIntentException
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebViewClient.ERROR_UNKNOWN
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.Priority
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import `in`.torvenor.sdk.gateway.enums.TorvenorErrorCode
import `in`.torvenor.sdk.gateway.enums.TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED
import `in`.torvenor.sdk.gateway.model.JSInterface
import `in`.torvenor.sdk.gateway.ui.WebviewFragment
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.upiflow.ALL_UPI_PACKAGE_LIST
import `in`.torvenor.sdk.kyc.upiflow.PackageInfo
import com.torvenor.digioupi.data.model.TransactionStatus
import `in`.torvenor.sdk.kyc.upiflow.getTransactionDetails
import `in`.torvenor.sdk.kyc.upiflow.toJSONArray
import `in`.torvenor.sdk.kyc.workflow.interfaces.AndroidKycListener
import `in`.torvenor.sdk.kyc.workflow.interfaces.WorkflowListener
import `in`.torvenor.sdk.kyc.workflow.viewmodel.WorkflowViewModel
import org.json.JSONObject

public class WorkflowFragment : WebviewFragment(), WorkflowListener {
    /**
     * Activity-scoped, so it is shared with the host and other fragments; close reads documentId
     * from it, and the JS bridge receives it.
     */
    private val torvenorViewModel: TorvenorViewModel by activityViewModels()
    /**
     * Fragment-scoped state for the running workflow; currentStateObject feeds the close bundle
     * and the offline_kyc routing, and cameraStateObject feeds the camera and video navigation
     * arguments.
     */
    private val workflowViewModel: WorkflowViewModel by viewModels { WorkflowViewModel.Companion.factory }

    /**
     * Kept so onStop can dismiss the dialog while it is still showing.
     */
    private var storageSelectionDialog: AlertDialog? = null


    private val locationSettingBuilder = LocationSettingsRequest.Builder()
    /**
     * Receives the outcome of the location-settings resolution dialog that checkLocationSettings
     * launches.
     */
    private val locationSettingLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The user turned location on, so the page's pending geolocation prompt is granted for
            // the stored origin without being remembered (the last argument is false).
            viewModel.geoLocationPermissionCallback?.invoke(viewModel.geoLocationOrigin, true, false)
        } else {
            viewModel.geoLocationPermissionCallback?.invoke(viewModel.geoLocationOrigin, false, false)
            // Declining the settings dialog refuses the page's request and also ends the whole
            // workflow.
            close(
                TorvenorErrorCode.LOCATION_SETTING_NOT_ENABLED.errorCode,
                TorvenorErrorCode.LOCATION_SETTING_NOT_ENABLED.message,
                null
            )
        }
    }

    //UPI Fields
    private var upiActivityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        var message = "UPI authentication failure"
        // Starts as failure (1104) and becomes success (1103) only on a parsed SUCCESS status. A
        // missing intent, a missing "response" extra or a parse exception all leave 1104 in place.
        var statusCode = 1104
        var status = false
        val data = result.data
        if(data != null){
            val value = data.getStringExtra("response")
            if(value != null){
                try {
                    // Any exception while parsing the UPI app's response string is swallowed, so
                    // the result stays at the failure defaults.
                    val paymentDetails = getTransactionDetails(value)
                    when (paymentDetails.transactionStatus) {
                        TransactionStatus.SUCCESS -> {
                            message = "UPI authentication successfully"
                            statusCode = 1103
                            status = true
                        }
                        else -> {}
                    }
                }catch (e: Exception){ }
            }
        }
        // Runs for every return from the UPI app, including a user cancel, so the page always gets
        // a getUpiResponse call.
        handleUPIResponse(status, message, statusCode)
    }

    private val fileChooserActivity = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { activityResult ->
        if(activityResult.data?.data != null){
            // parseResult turns the result code and intent into the Uri array. It is reached only
            // when the intent carries a single data Uri.
            val uris = WebChromeClient.FileChooserParams.parseResult(activityResult.resultCode, activityResult.data)
            viewModel.filePathCallback?.onReceiveValue(uris)
        }else{
            // The WebView expects an answer to every chooser request, so an empty array is sent
            // when no single Uri came back.
            viewModel.filePathCallback?.onReceiveValue(arrayOf())
        }
    }

    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissionMap: Map<String, Boolean> ->
        val errorPermissions = ArrayList<String>()
        // Location is the only request that asks for coarse or fine permission, so this flag tells
        // a geolocation request apart from a camera or microphone one.
        val locationPermission = permissionMap.containsKey(ACCESS_COARSE_LOCATION) || permissionMap.containsKey(ACCESS_FINE_LOCATION)
        for (entry in permissionMap.entries) {
            if (!entry.value) errorPermissions.add(entry.key)
        }
        if (errorPermissions.size > 0) {
            // The checks run in this order, so the toast names the first matching group, not the
            // permission that was actually denied. For example, {CAMERA: granted, RECORD_AUDIO:
            // denied} still shows "Please allow camera permission".
            val errorMessage = when {
                locationPermission -> "Please allow coarse and fine location permission"
                permissionMap.containsKey(CAMERA) -> "Please allow camera permission"
                permissionMap.containsKey(RECORD_AUDIO) -> "Please allow microphone permission"
                else -> ""
            }
            if (errorMessage.isNotEmpty()) Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_SHORT).show()
            // This branch is reached only when something was denied, so errorPermissions.size == 0
            // is false and the geolocation prompt is always refused here.
            if (locationPermission) viewModel.geoLocationPermissionCallback?.invoke(viewModel.geoLocationOrigin, errorPermissions.size == 0, false)
            // The denied permission names go into the result bundle's "permissions" entry.
            close(TORVENOR_PERMISSIONS_REQUIRED.errorCode, TORVENOR_PERMISSIONS_REQUIRED.message, errorPermissions.toTypedArray())
        } else if (locationPermission) {
            // Permission alone does not give a position; the device's location settings must also
            // allow it, so the check continues there.
            checkLocationSettings()
        } else {
            // Camera or microphone permission was just granted. Rerunning onShowFileChooser with
            // the stored callback and params resumes the capture or dialog flow that
            // checkRequiredPermission interrupted.
            onShowFileChooser(viewModel.filePathCallback, viewModel.fileChooserParams)
        }
    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The inherited viewModel uses this string resource as its cancel message.
        viewModel.cancelMessage = R.string.kyc_cancel_message

        try {
            // ML Kit is set up here so the ML camera screen can use it; a failure is ignored, and
            // the workflow still loads.
            com.google.mlkit.common.sdkinternal.MlKitContext.initializeIfNeeded(requireContext())
        } catch (e: Exception) {
        }

        // Answers capture requests sent to the ML camera from onShowFileChooser; the camera screen
        // reports back under "camera_capture".
        setFragmentResultListener("camera_capture") { _: String, imageCaptureResult: Bundle ->
            if (imageCaptureResult.getBoolean("retake")) {
                // On a retake the chooser flow starts again with the same callback, so the page's
                // request stays open.
                onShowFileChooser(viewModel.filePathCallback, viewModel.fileChooserParams)
                return@setFragmentResultListener
            }
            // The typed getParcelable overload exists only from API 33; older versions use the
            // deprecated untyped one.
            val fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                imageCaptureResult.getParcelable("fileUri", Uri::class.java)
            } else {
                imageCaptureResult.getParcelable("fileUri")
            }
            if(fileUri != null) {
                viewModel.filePathCallback?.onReceiveValue(arrayOf(fileUri))
            }else{
                viewModel.filePathCallback?.onReceiveValue(arrayOf())
            }
        }

        // The page can reach native code under the name "androidKycListener". The bridge object
        // gets both view models and this fragment as the WorkflowListener.
        viewModel.jsInterfaces.add(
            JSInterface(
                "androidKycListener", AndroidKycListener(
                    workflowViewModel,
                    torvenorViewModel,
                    this
                )
            )
        )

        //OFFLINE XML Share Code Listener
        requireActivity().supportFragmentManager.setFragmentResultListener("offline_ekyc_workflow_result", this,
            { _: String, bundle: Bundle ->

                val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Same API 33 split as for the camera result.
                    bundle.getParcelable("aadhaar_xml", Uri::class.java)
                } else {
                    bundle.getParcelable("aadhaar_xml")
                }

                // Unlike the other paths, a missing XML Uri sends null to the callback instead of
                // an empty array.
                this.viewModel.filePathCallback?.onReceiveValue(if(result != null) arrayOf(result) else null)
                // JSONObject.quote turns the share code into a valid JS string literal with
                // escaping, so it can be placed in script text. A missing code turns into the text
                // "null" through toString.
                val shareCodeLiteral = JSONObject.quote(bundle.getString("share_code").toString())
                // Sets the share-code input on the page and fires its angular input handler. The
                // wrapper sets window.onload to the return value of an immediately invoked
                // function, so the body runs right away.
                binding?.webView?.evaluateJavascript("window.onload = (function(){var inputElement = document.getElementById('offline-kyc-share-code');" +
                                "if(inputElement){inputElement.value = $shareCodeLiteral;var " +
                                "el2 = angular.element(inputElement); el2.triggerHandler('input');}}) ();", null)


                // Passes the same quoted share code to the page's upload routine.
                binding?.webView?.evaluateJavascript("uploadOfflineKycFile($shareCodeLiteral)", null)

                // getInt returns 0 if "response_code" is absent.
                val responseCode = bundle.getInt("response_code")
                val message = bundle.getString("message")
                val messageLiteral = JSONObject.quote(message.toString())
                // The response code is sent wrapped in single quotes, so the page receives it as a
                // string; the message is a quoted literal, like the share code.
                binding?.webView?.evaluateJavascript("offlineKycSDKCallback('$responseCode',$messageLiteral)", null)
            }
        )
    }


    /**
     * Keeps the page from opening the offline e-KYC flow in a pop-up window; that flow is handled
     * natively through navigation and the "offline_ekyc_workflow_result" listener.
     */
    override fun onCreateWindow(uri: Uri?, resultMsg: Message?) {
        // Skip opening offline-ekyc in a new window
        if (uri?.toString()?.contains("offline-ekyc", ignoreCase = true) == true) {
            return
        }
        super.onCreateWindow(uri, resultMsg)
    }

    /**
     * ERROR_UNKNOWN is ignored and the workflow stays open; any other WebView error code ends the
     * workflow with response 1002.
     */
    override fun onFailure(code: Int, lastState: String) {
        if(code != ERROR_UNKNOWN) {
            close(1002, "Failure", null)
        }
    }

    /**
     * The origin and callback are stored first, because the answer may come much later from
     * requestPermissionLauncher or locationSettingLauncher.
     */
    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?
    ) {
        viewModel.geoLocationOrigin = origin
        viewModel.geoLocationPermissionCallback = callback
        val showCoarseLocationRationale =
            shouldShowRequestPermissionRationale(ACCESS_COARSE_LOCATION)
        val showFineLocationRationale = shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION)
        // A rationale flag means the user denied the permission before, so no request is made: the
        // prompt is refused and the workflow closes. Coarse is checked before fine, so only one
        // permission name is reported.
        when {
            showCoarseLocationRationale -> {
                callback?.invoke(origin, false, false)
                Toast.makeText(
                    requireContext(),
                    "Please allow coarse location permission",
                    Toast.LENGTH_SHORT
                ).show()
                close(
                    TORVENOR_PERMISSIONS_REQUIRED.errorCode,
                    TORVENOR_PERMISSIONS_REQUIRED.message,
                    arrayOf(ACCESS_COARSE_LOCATION)
                )
            }

            showFineLocationRationale -> {
                callback?.invoke(origin, false, false)
                Toast.makeText(
                    requireContext(),
                    "Please allow fine location permission",
                    Toast.LENGTH_SHORT
                ).show()
                close(
                    TORVENOR_PERMISSIONS_REQUIRED.errorCode,
                    TORVENOR_PERMISSIONS_REQUIRED.message,
                    arrayOf(ACCESS_FINE_LOCATION)
                )
            }

            // Either coarse or fine permission is enough to go on to the settings check.
            ContextCompat.checkSelfPermission(
                requireContext(), ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(
                        requireContext(), ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED -> {
                checkLocationSettings()
            }

            else -> {
                // Both are requested together. The launcher callback sees the location keys and
                // either checks settings or closes.
                requestPermissionLauncher.launch(
                    arrayOf(
                        ACCESS_COARSE_LOCATION,
                        ACCESS_FINE_LOCATION
                    )
                )
            }
        }
    }

    /**
     * Asks Play services whether current device settings can meet a low-power request with a 60
     * 000 ms interval. Success grants the page's prompt; a resolvable failure shows the system
     * dialog instead.
     */
    private fun checkLocationSettings() {
        val settingsClient = LocationServices.getSettingsClient(requireContext())
        val lowPriority = Priority.PRIORITY_LOW_POWER
        val locationRequest: LocationRequest = LocationRequest.Builder(lowPriority, 60000)
            .setWaitForAccurateLocation(false)
            .build()
        // locationSettingBuilder is a field, so each call adds this request to the same builder
        // before build().
        locationSettingBuilder.addLocationRequest(locationRequest)
        val task = settingsClient
            .checkLocationSettings(locationSettingBuilder.build())
        task.addOnSuccessListener { response: LocationSettingsResponse? ->
            viewModel.geoLocationPermissionCallback?.invoke(viewModel.geoLocationOrigin, true, false)
        }
        task.addOnFailureListener { exception: Exception ->
            if (exception is com.google.android.gms.common.api.ResolvableApiException) {
                try {
                    // Ask the user to enable location settings through the resolution intent
                    val intentSenderRequest = exception.status.resolution?.intentSender?.let {
                        IntentSenderRequest.Builder(it).build()
                    }
                    // The dialog's outcome arrives in locationSettingLauncher, which grants the
                    // prompt or closes the workflow.
                    locationSettingLauncher.launch(intentSenderRequest)
                } catch (ex: SendIntentException) {
                    // If the resolution cannot be started, the outcome is the same as the user
                    // declining the dialog.
                    viewModel.geoLocationPermissionCallback?.invoke(
                        viewModel.geoLocationOrigin,
                        false,
                        false
                    )
                    close(
                        TorvenorErrorCode.LOCATION_SETTING_NOT_ENABLED.errorCode,
                        TorvenorErrorCode.LOCATION_SETTING_NOT_ENABLED.message,
                        null
                    )
                }
            }
        }
    }

    override fun onShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ) {
        // Stored so the permission launcher, the camera result listener and the offline e-KYC
        // listener can answer this same request later.
        viewModel.filePathCallback = filePathCallback
        viewModel.fileChooserParams = fileChooserParams

        var acceptFiles = false
        var captureFiles = false
        if(fileChooserParams?.acceptTypes != null){
            for(acceptType in fileChooserParams.acceptTypes){
                acceptFiles = if(acceptFiles) true else acceptType.contains("image")
                captureFiles = if(captureFiles) true else acceptType.contains("video")
            }
        }

        // In capture mode, image types lead to the ML photo camera and all other types lead to
        // video recording.
        if(fileChooserParams?.isCaptureEnabled == true){
            // If a permission is still missing, the flow stops here. A grant comes back through
            // requestPermissionLauncher, which calls this method again; a rationale closes the
            // workflow.
            if(!checkRequiredPermission(acceptFiles)) return
            if(acceptFiles){
                // cameraStateObject must already be set in the workflow view model before a
                // capture request; the !! throws if it is null.
                val cameraStateObject = workflowViewModel.cameraStateObject!!
                val directions = WorkflowFragmentDirections.actionWorkflowToMlCamera(
                    cameraStateObject.title,
                    cameraStateObject.description,
                    0,
                    1,
                    false,
                    true,
                    false,
                    false,
                    true,
                    cameraStateObject.preFaceDetectMessageOne,
                    cameraStateObject.preFaceDetectMessageTwo,
                    cameraStateObject.userInstructionList.toTypedArray()
                )
                // The captured Uri comes back through the "camera_capture" fragment result
                // listener set up in onCreate.
                findNavController().navigate(directions)

            }else{
                // The video screen needs both camera and microphone, because
                // checkRequiredPermission added RECORD_AUDIO when acceptFiles is false.
                val cameraStateObject = workflowViewModel.cameraStateObject!!
                val directions = WorkflowFragmentDirections.actionWorkflowToVideo(
                    0,
                    "Face_Detection",
                    cameraStateObject.method,
                    cameraStateObject.otp,
                    cameraStateObject.otpTextMessage,
                    cameraStateObject.otpAudioMessage,
                    cameraStateObject.video_length,
                    cameraStateObject.preFaceDetectMessageOne,
                    cameraStateObject.preFaceDetectMessageTwo,
                    cameraStateObject.userInstructionList.toTypedArray(),
                    cameraStateObject.description,
                    cameraStateObject.type_instruction,
                    cameraStateObject.type_instruction_description
                )
                findNavController().navigate(directions)
            }
        }else if(acceptFiles) {
            // When images are accepted without a capture request, the user chooses between file
            // storage and the camera.
            val storageSelectionDialogBuilder = MaterialAlertDialogBuilder(requireContext())
            storageSelectionDialogBuilder.setTitle(R.string.storage_selection)
            storageSelectionDialogBuilder.setPositiveButton(R.string.file_storage) { _: DialogInterface?, _: Int ->
                fileChooserActivity.launch(fileChooserParams?.createIntent())
            }
            // The camera option has no workflow text, unlike the capture path, and it also needs
            // only the camera permission.
            storageSelectionDialogBuilder.setNegativeButton(R.string.camera_capture) { _: DialogInterface?, _: Int ->
                if(checkRequiredPermission(acceptFiles)){
                    val directions = WorkflowFragmentDirections.actionWorkflowToMlCamera(
                        "",
                        "",
                        1,
                        1,
                        false,
                        false,
                        false,
                        false,
                        true,
                        "",
                        "",
                        null
                    )
                    findNavController().navigate(directions)
                }
            }
            storageSelectionDialog = storageSelectionDialogBuilder.show()
            // Cancelling the dialog answers the page with an empty array, so its file input is not
            // left waiting.
            storageSelectionDialog!!.setOnCancelListener {
                filePathCallback?.onReceiveValue(arrayOf())
            }
        }else{
            // On the offline_kyc screen, a plain file request opens the native offline e-KYC
            // screen, and its result comes back through "offline_ekyc_workflow_result".
            if(workflowViewModel.currentStateObject?.screen.equals("offline_kyc")) {
                findNavController().navigate(R.id.action_workflow_to_offline_ekyc)
            }else{
                fileChooserActivity.launch(fileChooserParams?.createIntent())
            }
        }
    }

    /**
     * Returns true only when all needed permissions are already held. Otherwise it either closes
     * the workflow (some permission needs a rationale) or starts a request and returns false.
     * Example: video capture with camera granted, microphone not granted and no rationale requests
     * only RECORD_AUDIO and returns false.
     */
    private fun checkRequiredPermission(acceptFiles: Boolean): Boolean {
        val requiredPermissions = arrayListOf<String>(Manifest.permission.CAMERA)
        if(!acceptFiles) requiredPermissions.add(Manifest.permission.RECORD_AUDIO)
        val showRationale = ArrayList<String>()
        val grantedPermissions = ArrayList<String>()
        for (permission in requiredPermissions) {
            if (shouldShowRequestPermissionRationale(permission)) showRationale.add(
                permission
            )
            if (ContextCompat.checkSelfPermission(
                    requireContext(), permission
                )
                == PackageManager.PERMISSION_GRANTED
            ) grantedPermissions.add(permission)
        }
        // What remains is the list of permissions still to request.
        requiredPermissions.removeAll(grantedPermissions)
        if (showRationale.size > 0) {
            Toast.makeText(
                requireContext(),
                "Please allow camera/microphone permission",
                Toast.LENGTH_SHORT
            ).show()
            close(
                TORVENOR_PERMISSIONS_REQUIRED.errorCode,
                TORVENOR_PERMISSIONS_REQUIRED.message,
                showRationale.toTypedArray()
            )
        } else if (requiredPermissions.size == 0) {
            return true
        } else {
            requestPermissionLauncher.launch(requiredPermissions.toTypedArray())
        }
        return false
    }

    /**
     * Offline e-KYC links are ignored here, as in onCreateWindow. Any other URL goes to an
     * ACTION_VIEW intent, and any exception, for example when no app can handle it, is swallowed.
     */
    override fun openExternalLink(url: String) {
        try {
            // Skip opening offline-ekyc in an external browser/app
            if (url.contains("offline-ekyc", ignoreCase = true) == true) {
                return
            }
            val i = Intent(Intent.ACTION_VIEW)
            i.setData(url.toUri())
            startActivity(i)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Builds a JSON array of the apps that can open the URL and returns it as a string, or null if
     * anything throws, such as a package lookup failing.
     */
    override fun getInstalledApps(intentUrl: String): String? {
        try {
            // A LinkedHashSet keeps the apps in the order they were found.
            val apps: MutableSet<PackageInfo> = LinkedHashSet()
            val intent = Intent(Intent.ACTION_VIEW, intentUrl.toUri())
            // From API 30 this flag keeps browsers out of the match, so only native handlers are
            // listed.
            if (Build.VERSION.SDK_INT >= 30) {
                intent.setFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER)
            }
            resolveInfos(intent)?.forEach { appInfo ->
                apps.add(getPackageInfo(appInfo.activityInfo.packageName))
            }

            // For UPI pay and mandate URLs, each known UPI package is also checked with an
            // explicit package, adding apps the general query did not return.
            if (intentUrl.contains("upi://pay") || intentUrl.contains("upi://mandate")) {
                for (packageName in PackageInfo.ALL_UPI_PACKAGE_LIST) {
                    intent.setPackage(packageName)
                    resolveInfos(intent)?.forEach { appInfo ->
                        apps.add(getPackageInfo(appInfo.activityInfo.packageName))
                    }
                }
            }

            return apps.toJSONArray().toString()
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Returns null when the fragment has no context, and the caller then skips the result.
     */
    private fun resolveInfos(intent: Intent): List<ResolveInfo>? {
        if (Build.VERSION.SDK_INT >= 33) {
            return context?.packageManager?.queryIntentActivities(
                intent,
                PackageManager.ResolveInfoFlags.of(0)
            )
        }
        @Suppress("DEPRECATION") return context?.packageManager?.queryIntentActivities(
            intent, 0
        )
    }

    @Suppress("DEPRECATION")
    private fun getPackageInfo(packageName: String): PackageInfo {
        // Fills name, version name and version code for one package. A missing label or package
        // info ends up as the text "null" through toString instead of a missing value.
        val pInfo = PackageInfo()
        pInfo.packageName = packageName

        var applicationInfo: ApplicationInfo? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            applicationInfo = context?.packageManager?.getApplicationInfo(
                packageName, PackageManager.ApplicationInfoFlags.of(0)
            )
            val appName = if ((applicationInfo != null) && (getContext()?.getPackageManager() != null)) getContext()
                ?.getPackageManager()?.getApplicationLabel(applicationInfo) else null
            pInfo.name = appName.toString()
        } else {
            applicationInfo = context?.packageManager?.getApplicationInfo(packageName, 0)
            val appName = if ((applicationInfo != null) && (getContext()?.getPackageManager() != null)) getContext()
                ?.getPackageManager()?.getApplicationLabel(applicationInfo) else null
            pInfo.name = appName.toString()
        }

        val packData = if (Build.VERSION.SDK_INT >= 33) {
            context?.packageManager?.getPackageInfo(
                packageName, PackageManager.PackageInfoFlags.of(0)
            )
        } else {
            context?.packageManager?.getPackageInfo(packageName, /* flags = */ 0)
        }

        pInfo.versionName = packData?.versionName.toString()

        // longVersionCode exists from API 28; older versions widen the int versionCode.
        pInfo.versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packData?.longVersionCode
        } else {
            packData?.versionCode?.toLong()
        }

        return pInfo
    }

    /**
     * Status 1101 means no activity in that package resolves the URI. Otherwise the app's reply is
     * handled in upiActivityLauncher, which reports 1103 or 1104.
     */
    override fun startUpiApp(packageName: String, intentUrl: String) {
        val upiIntent = Intent(Intent.ACTION_VIEW)
        upiIntent.setData(intentUrl.toUri())
        upiIntent.setPackage(packageName)
        if (upiIntent.resolveActivity(requireContext().packageManager) != null)
            upiActivityLauncher.launch(upiIntent)
        else handleUPIResponse(
            false,
            "UPI app not install in phone",
            1101
        )
    }

    /**
     * Sends {status, message, statusCode} to the page's getUpiResponse. The JSONObject text is
     * placed into the script as an object literal argument.
     */
    private fun handleUPIResponse(status: Boolean, message: String, statusCode: Int) {
        val jsonObject = JSONObject()
        jsonObject.put("status", status)
        jsonObject.put("message", message)
        jsonObject.put("statusCode", statusCode)
        // Posting to the main looper makes the WebView call run on the UI thread, whichever thread
        // called this.
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            binding?.webView?.loadUrl("javascript:getUpiResponse($jsonObject)")
            // Only the app-not-installed case (1101) also shows a toast.
            if (statusCode == 1101) {
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 1001 is the success response code; onFailure uses 1002.
     */
    override fun onSuccess() {
        close(1001, "Success", null)
    }


    /**
     * The permissions string is dropped; the call goes to the five-argument close with a null
     * permissions array.
     */
    override fun close(responseCode: Int, message: String, errorCode: Int, failingUrl: String?, permissions: String?) {
        close(responseCode, message, errorCode, failingUrl, null as Array<String>?)
    }

    private fun close(
        responseCode: Int,
        message: String,
        permissions: Array<String>?
    ) {
        // Reuses the response code as the error code and uses the viewModel's current URL as
        // failing_url. For example, close(1002, "Failure", null) produces error_code 1002.
        close(responseCode, message, responseCode, viewModel.getUrl(torvenorViewModel, requireContext()), permissions)
    }

    private fun close(
        responseCode: Int,
        message: String,
        errorCode: Int,
        failingUrl: String?,
        permissions: Array<String>?
    ) {
        // Disabling the back-press callback here keeps the back button from starting a cancel flow
        // once a result has been sent.
        onBackPressedCallback?.isEnabled = false
        // The bundle also holds the workflow's current state object, screen and step, so the
        // receiver knows where the user was when the workflow ended.
        val bundle = bundleOf(
            "document_id" to torvenorViewModel.documentId,
            "message" to message,
            "last_state" to workflowViewModel.currentStateObject,
            "screen_name" to workflowViewModel.currentStateObject?.screen,
            "step" to workflowViewModel.currentStateObject?.step,
            "response_code" to responseCode,
            "permissions" to permissions,
            "error_code" to errorCode,
            "failing_url" to failingUrl
        )
        // The result goes to the activity's fragment manager under "torvenor_result". This fragment
        // does not remove itself.
        requireActivity().supportFragmentManager.setFragmentResult("torvenor_result", bundle)
    }

    public override fun onStop() {
        // Dismisses the storage dialog when the fragment stops. onShowFileChooser builds a new one
        // the next time it is needed.
        storageSelectionDialog?.dismiss()
        super.onStop()
    }
}
