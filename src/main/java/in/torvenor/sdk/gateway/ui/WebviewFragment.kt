/*
 * Hosts the SDK gateway page in a WebView and bridges it to native modules and Android system
 * services. onCreate attaches observers to the view model's observable fields, registers
 * JavaScript interfaces, installs a back-press handler and starts a network callback.
 * onViewCreated builds the view bindings once and gives the WebView the view model's clients,
 * which call back into this fragment through WebViewCallback. File choosers, permission prompts,
 * downloads and module hand-offs each go through an activity-result launcher, whose result goes
 * either to a WebView callback held in the view model or to the page as a javascript: URL. Setting
 * the url field to "about:blank" serves as a reload, and each exit reports through close as a
 * "torvenor_result" fragment result.
 */
package `in`.torvenor.sdk.gateway.ui

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.DocumentsContract
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.annotation.Keep
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat.checkSelfPermission
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.torvenor.torvenor_permissions.PermissionsActivity
import com.torletec.webclient.SwitchableWebViewClient
import com.torletec.dbsekycapi.WebChromeClientAdapter
import com.ixrotia.egov.esignaar.OtpCountdownTimer

import `in`.torvenor.sdk.gateway.TorvenorActivity
import `in`.torvenor.sdk.gateway.R
import `in`.torvenor.sdk.gateway.databinding.ErrorScreenBinding
import `in`.torvenor.sdk.gateway.databinding.WebviewBinding
import `in`.torvenor.sdk.gateway.enums.TorvenorErrorCode
import `in`.torvenor.sdk.gateway.enums.ModuleType
import `in`.torvenor.sdk.gateway.event.model.GatewayEvent
import `in`.torvenor.sdk.gateway.interfaces.GatewayEventBridge
import `in`.torvenor.sdk.gateway.interfaces.JavascriptBridge
import `in`.torvenor.sdk.gateway.interfaces.PackageQueries
import `in`.torvenor.sdk.gateway.model.JSInterface
import `in`.torvenor.sdk.gateway.providersList.AvailableFeatureRegistrationInterfaces
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel
import `in`.torvenor.sdk.gateway.viewmodel.WebViewModel

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * The class is open, and viewModel, onFileDownload and close are open too, so a subclass can
 * replace the view model, the save-as step and the way results are reported.
 */
@Keep
open class WebviewFragment : BaseFragment(R.layout.webview), WebViewCallback, DownloadListener {

    /**
     * Shared with the hosting activity; it supplies the config theme and is passed to every getUrl
     * call.
     */
    private val torvenorViewModel: TorvenorViewModel by activityViewModels()

    /**
     * Holds the pending WebView callbacks (file path, permission request, geolocation) between a
     * request and its activity result, plus flags such as okycFlow and featureType.
     */
    open val viewModel: WebViewModel by viewModels()

    /**
     * Answers the geolocation callback stored by onGeolocationPermissionsShowPrompt: grant on
     * RESULT_OK and deny otherwise, with retain false so the page asks again next time. Clearing
     * isAwaitingPermissionsResponse lets a later prompt launch the permissions screen again; on
     * denial that clear is posted through the view lifecycle scope.
     */
    private val locationPermissionsActivityLauncher =
        registerForActivityResult(StartActivityForResult()) { activityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                viewModel.geoLocationPermissionCallback?.invoke(viewModel.geoLocationOrigin, true, false)
                isAwaitingPermissionsResponse = false
            } else {
                viewModel.geoLocationPermissionCallback?.invoke(viewModel.geoLocationOrigin, false, false)
                viewLifecycleOwner.lifecycleScope.launch {
                    isAwaitingPermissionsResponse = false
                }
            }
        }

    /**
     * Grants every resource the page requested when PermissionsActivity returns RESULT_OK and
     * denies otherwise; the request was stored by onRequestPermission.
     */
    private val permissionsActivityLauncher =
        registerForActivityResult(StartActivityForResult()) { activityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                viewModel.callbackPermissionRequest?.grant(viewModel.callbackPermissionRequest?.resources)
            } else {
                viewModel.callbackPermissionRequest?.deny()
            }
        }

    /**
     * Registered in onCreate through createInternetConnectivityObserver and unregistered in
     * onDestroy.
     */
    private val networkCallback = NetworkStateCallback(this)

    /**
     * Handles results from native modules launched by onShowFileChooser or by PackageQueries,
     * branching on the "module" extra. A result with no data intent returns at once, so no pending
     * callback is answered on that path.
     */
    private val activityLauncher =
        registerForActivityResult(StartActivityForResult()) { activityResult ->
            val data = activityResult.data ?: return@registerForActivityResult
            val resultCode = activityResult.resultCode

            // Closes the gateway with the failure details a module returned in the given bundle
            fun closeWithFailure(bundleKey: String) {
                val bundle = data.getBundleExtra(bundleKey)
                // 1002 is only the default for a missing extra; a module that sets response_code
                // passes its own value through.
                val responseCode = data.getIntExtra("response_code", 1002)
                val message = (bundle?.getString("message")
                    ?: TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.message)!!
                // Bundle.getInt returns 0 for a missing key, so 1002 is used only when the whole
                // bundle is absent.
                val errorCode = bundle?.getInt("error_code") ?: 1002
                var failingUrl = bundle?.getString("failing_url")
                // An empty failing_url is replaced with the current gateway URL, while null stays
                // null; close applies the same rule again.
                if (failingUrl != null && failingUrl.isEmpty()) {
                    failingUrl = viewModel.getUrl(torvenorViewModel, requireContext())
                }
                close(responseCode, message, errorCode, failingUrl, bundle?.getString("permissions"))
            }

            // Escapes a value placed inside a single-quoted JavaScript string
            fun jsQuoted(value: String?) =
                value?.replace("\\", "\\\\")?.replace("'", "\\'")?.replace("\n", "\\n")

            // Modules are matched by the string form of ModuleType, so the extra has to carry
            // exactly ModuleType.toString().
            when (data.getStringExtra("module")) {
                ModuleType.ESIGN_OTP.toString(), ModuleType.ESIGN_BIOMETRICS.toString() -> {
                    // Both -1000 and RESULT_OK count as completion for eSign. Any other code, for
                    // example RESULT_CANCELED (0), closes the gateway using "failingBundle".
                    if (resultCode != -1000 && resultCode != Activity.RESULT_OK) {
                        closeWithFailure("failingBundle")
                    } else {
                        val signCompletionResponse = data.getStringExtra("signCompletionResponse")
                        // The response is inserted raw into the JavaScript call, so it has to be a
                        // valid JavaScript expression such as a JSON object; the call is posted to
                        // the main looper because WebView calls belong on that thread.
                        Handler(Looper.getMainLooper()).post {
                            binding?.webView?.loadUrl("javascript:androidEsignComplete($signCompletionResponse)")
                        }
                    }
                }

                ModuleType.KYC_OFFLINE.toString() -> {
                    // Clearing okycFlow sends the next file chooser back through normal module
                    // routing in onShowFileChooser.
                    viewModel.okycFlow = false
                    if (resultCode == Activity.RESULT_OK) {
                        val bundle = data.getBundleExtra("okycResponse")
                        val shareCode = bundle?.getString("share_code") ?: ""
                        // From API 33 the type-checked getParcelable overload is used, and older
                        // releases fall back to the untyped one.
                        val uri: Uri? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            bundle?.getParcelable("aadhaar_xml", Uri::class.java)
                        } else {
                            bundle?.getParcelable("aadhaar_xml")
                        }
                        // The returned XML file URI answers the page's pending file input; without
                        // one, a toast shows and the input gets an empty array so it is not left
                        // waiting.
                        if (uri != null) {
                            viewModel.filePathCallback?.onReceiveValue(arrayOf(uri))
                        } else {
                            Toast.makeText(
                                requireContext(),
                                bundle?.getString("message") ?: "Something went wrong",
                                Toast.LENGTH_SHORT
                            ).show()
                            viewModel.filePathCallback?.onReceiveValue(arrayOf())
                        }
                        // responseCode is an Int?, so when the bundle is missing the page receives
                        // the text 'null'.
                        val responseCode = bundle?.getInt("response_code")
                        val message = bundle?.getString("message")
                        // The message and share code go through jsQuoted, so it's becomes it\'s
                        // and a newline becomes \n before being placed in single quotes;
                        // responseCode is numeric and left as is.
                        binding?.webView?.loadUrl(
                            "javascript:offlineKycSDKCallback('$responseCode','${jsQuoted(message)}', '${jsQuoted(shareCode)}')"
                        )
                    } else {
                        // Any non-OK offline KYC result still answers the file input, with no
                        // files.
                        viewModel.filePathCallback?.onReceiveValue(arrayOf())
                    }
                }

                // These capture modules were launched from onShowFileChooser; on RESULT_OK the
                // captured media URI, or an empty array, answers the file input.
                ModuleType.KYC_ML.toString(), ModuleType.KYC_NATIVE.toString() -> {
                    if (resultCode == Activity.RESULT_OK) {
                        val uri: Uri? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            data.extras?.getParcelable("mediaFileUri", Uri::class.java)
                        } else {
                            data.extras?.getParcelable("mediaFileUri")
                        }
                        if (uri != null) {
                            viewModel.filePathCallback?.onReceiveValue(arrayOf(uri))
                        } else {
                            viewModel.filePathCallback?.onReceiveValue(arrayOf())
                        }
                    } else if (resultCode == 1002 || resultCode == 1010 || resultCode == -1000) {
                        val bundle = data.getBundleExtra("bundle")
                        val intent = Intent()
                        val eventJson = JSONObject()
                        eventJson.put("message", bundle?.getString("message"))
                        val event = GatewayEvent(eventJson)
                        intent.action = "in.torvenor.sdk.gateway.event"
                        intent.putExtra("updateGatewayEvent", event.toString())
                        // setPackage limits the broadcast to receivers in this app's own package.
                        intent.setPackage(requireActivity().packageName)
                        requireActivity().sendBroadcast(intent)
                        viewModel.filePathCallback?.onReceiveValue(arrayOf())
                    } else {
                        closeWithFailure("bundle")
                    }
                }

                // Only RESULT_OK forwards the UPI failure object to the page; every other code is
                // ignored here.
                ModuleType.ESIGN_MANDATE.toString() -> {
                    if (resultCode == Activity.RESULT_OK) {
                        val upiFailure = data.getStringExtra("upiFailureObj")
                        Handler(Looper.getMainLooper()).post {
                            binding?.webView?.loadUrl("javascript:getUpiFailureFromMobileSDK($upiFailure)")
                        }
                    }
                }
            }
        }

    /**
     * Runs after the ACTION_CREATE_DOCUMENT picker from onFileDownload and copies the cached
     * download into the chosen document. The whole file is read into memory first, and any
     * exception shows a toast.
     */
    private var fileSaveActivityLauncher =
        registerForActivityResult(StartActivityForResult()) { activityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK && viewModel.downloadedFile != null) {
                try {
                    activityResult.data?.data?.let { uri ->
                        val stream: OutputStream? = requireContext().contentResolver.openOutputStream(uri)
                        stream?.use { it.write(FileInputStream(viewModel.downloadedFile).use { input -> input.readBytes() }) }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT).show()
                }
            }
        }

    /**
     * Each observer is attached to one view-model observable in onCreate and detached in
     * onDestroy, so the fields outliving the fragment do not keep calling it.
     */
    private val progressChangeObservable = LoadingVisibilityObserver(this)
    private val loadUrlObservable = WebviewPropertyCallback(this)
    private val loadingMsgObservable = UrlChangeCallback(this)
    private val internetObservable = OnlineStatusCallback(this)
    private val progressObservable = ProgressObserver(this)

    /**
     * Serves the system file chooser. Only a result carrying a data URI is parsed; anything else
     * answers the page's input with an empty array.
     */
    private val fileChooserActivity =
        registerForActivityResult(StartActivityForResult()) { activityResult ->
            if (activityResult.data?.data != null) {
                viewModel.filePathCallback?.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(activityResult.resultCode, activityResult.data)
                )
            } else {
                viewModel.filePathCallback?.onReceiveValue(arrayOf())
            }
        }

    /**
     * The cancel confirmation from showCancel, kept so onDestroyView can cancel it.
     */
    private var cancelDialog: AlertDialog? = null
    var webViewPopup: WebView? = null
    private var featureEventListenerImpl: PackageQueries? = null
    var onBackPressedCallback: OnBackPressedCallback? = null
    var binding: WebviewBinding? = null
    private var webViewErrorDialog: AlertDialog? = null
    /**
     * Restarted on each page start and by loadWebviewWithGivenUrl, and cancelled on page finish
     * and in onDestroy.
     */
    internal var timeout: CountDownTimer? = null
    /**
     * Set while the location permissions screen is open so a repeated geolocation prompt does not
     * launch it again.
     */
    internal var isAwaitingPermissionsResponse: Boolean = false
    private var storageSelectionDialog: AlertDialog? = null
    /**
     * Only the latest error-screen job is kept; a new error cancels the previous one.
     */
    private var pageLoadErrorJob: Job? = null

    companion object {
        val TAG = WebviewFragment::class.simpleName
    }

    /**
     * Removes any popup WebView from webViewLayout and clears the loading flag.
     */
    override fun onCloseWindow() {
        binding?.webViewLayout?.removeAllViews()
        viewModel.loading.set(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading starts true so the progress UI shows before the first page starts.
        viewModel.loading.set(true)
        viewModel.loadingMessage.set(getString(R.string.starting_torvenor))
        viewModel.webViewCallback = this
        viewModel.loading.addOnPropertyChangedCallback(progressChangeObservable)
        viewModel.url.addOnPropertyChangedCallback(loadUrlObservable)
        viewModel.loadingMessage.addOnPropertyChangedCallback(loadingMsgObservable)
        viewModel.internet.addOnPropertyChangedCallback(internetObservable)
        viewModel.progress.addOnPropertyChangedCallback(progressObservable)

        // The gateway event bridge is always added to jsInterfaces under this name for the WebView
        // setup to expose.
        viewModel.jsInterfaces.add(
            JSInterface(
                "androidGatewayEventListener",
                GatewayEventBridge(this)
            )
        )

        // PackageQueries exists only when the host is TorvenorActivity. Otherwise
        // featureEventListenerImpl stays null, no androidSdkListener bridge is added, and the web
        // option in oKycOptionSelect does nothing.
        if (requireActivity() is TorvenorActivity) {
            featureEventListenerImpl = PackageQueries(
                activityLauncher,
                requireActivity() as TorvenorActivity,
                viewModel,
                torvenorViewModel
            )
            viewModel.jsInterfaces.add(
                featureEventListenerImpl!!.let {
                    JSInterface(
                        "androidSdkListener",
                        JavascriptBridge(it)
                    )
                }
            )
        }

        // Back press order: go back in WebView history if possible; otherwise, when off the
        // gateway pages with cancellation restricted, ask for confirmation; otherwise close as a
        // user cancel with -1000.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding?.webView?.isVisible == true && binding?.webView?.canGoBack() == true) {
                    binding?.webView?.goBack()
                } else if (!isTorvenorPage() && viewModel.restrictCancellation) {
                    showCancel()
                } else {
                    close(
                        -1000,
                        resources.getString(R.string.user_cancel),
                        -1000,
                        viewModel.getUrl(torvenorViewModel, requireContext())
                    )
                }
            }
        }
        // Registered with this fragment as lifecycle owner, so the dispatcher drops it when the
        // fragment is destroyed; close also disables it.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback!!)

        createInternetConnectivityObserver()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Any failure while inflating the persistent view is treated as WebView being unavailable:
        // the update dialog shows and no view is returned.
        return try {
            getPersistentView(inflater, container, R.layout.webview)
        } catch (e: Exception) {
            openDialogForError(R.string.webview_error, R.string.webview_not_installed, true)
            null
        }
    }

    /**
     * A popup with a URI is first offered to an external app; if that starts, the method returns
     * and resultMsg is never sent. If it throws, the popup opens in an in-app child WebView
     * instead.
     */
    override fun onCreateWindow(uri: Uri?, resultMsg: Message?) {
        uri?.let {
            try {
                Intent(Intent.ACTION_VIEW).apply {
                    data = uri
                }.let {
                    startActivity(it)
                }
                return
            } catch (_: Exception) {
            }
        }
        resultMsg?.let {
            viewModel.loadingMessage.set(
                getString(
                    if (uri == null) {
                        R.string.loading
                    } else {
                        // A popup URI containing "npci" selects the starting_npci loading text;
                        // any other URI, or none, shows the generic loading text.
                        if (uri.toString().contains("npci")) R.string.starting_npci else R.string.loading
                    }
                )
            )
            viewModel.loading.set(true)
            viewModel.progress.set(0)
            // Clearing the layout first keeps at most one popup WebView on screen.
            binding?.webViewLayout?.removeAllViews()

            webViewPopup = createChildWindow(requireContext())

            binding?.webViewLayout?.addView(webViewPopup)
            (resultMsg.obj as WebView.WebViewTransport).webView = webViewPopup
            resultMsg.sendToTarget()
        }
    }

    override fun onDestroy() {
        // The timer is cancelled before the WebView is stopped and destroyed, then every observer
        // is detached.
        timeout?.cancel()
        binding?.webView?.stopLoading()
        binding?.webView?.destroy()
        viewModel.loading.removeOnPropertyChangedCallback(progressChangeObservable)
        viewModel.url.removeOnPropertyChangedCallback(loadUrlObservable)
        viewModel.loadingMessage.removeOnPropertyChangedCallback(loadingMsgObservable)
        viewModel.internet.removeOnPropertyChangedCallback(internetObservable)
        viewModel.progress.removeOnPropertyChangedCallback(progressObservable)
        (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.unregisterNetworkCallback(networkCallback)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Open dialogs are cancelled with the view so they do not outlive it.
        webViewErrorDialog?.cancel()
        cancelDialog?.cancel()
        super.onDestroyView()
    }

    /**
     * Only base64 data URLs for PDF or plain text are handled: splitting on the marker leaves the
     * payload at index 1, so "data:text/plain;base64,AAAA" gives ["", "AAAA"]. Any other URL gets
     * an empty array, indexing it throws, and the catch only logs, so nothing is saved.
     */
    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long,
    ) {
        url?.run {
            val fileData = when {
                contains("data:application/pdf;base64,") -> {
                    split("data:application/pdf;base64,").toTypedArray()
                }

                contains("data:text/plain;base64,") -> {
                    split("data:text/plain;base64,").toTypedArray()
                }

                else -> {
                    emptyArray()
                }
            }

            try {
                val inputStream: InputStream = ByteArrayInputStream(
                    Base64.decode(fileData[1], Base64.DEFAULT)
                )
                // The prefix holds the day, month and year joined by underscores; createTempFile
                // adds a unique suffix and no extension, under cacheDir/torvenor.
                val fileDate = SimpleDateFormat("dd_MM_yyyy", Locale.ENGLISH).format(Date())
                val prefix = "FILE_${fileDate}_"
                val dir = File(requireActivity().cacheDir.path + File.separator + "torvenor")
                if (!dir.exists()) {
                    dir.mkdir()
                }
                val extractedFile: File? = File.createTempFile(prefix, "", dir)

                val outputStream: OutputStream = FileOutputStream(extractedFile?.path)

                outputStream.write(inputStream.readBytes())

                outputStream.close()

                inputStream.close()

                // Kept in the view model so fileSaveActivityLauncher can copy it once the user
                // picks where to save.
                viewModel.downloadedFile = extractedFile
                onFileDownload(extractedFile!!, mimetype)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Default save step: a toast, then a create-document picker titled with the cache file name
     * and typed with the page's MIME type.
     */
    open fun onFileDownload(file: File, mimetype: String?) {
        Toast.makeText(requireContext(), getString(R.string.save_as), Toast.LENGTH_SHORT).show()
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = mimetype
            putExtra(Intent.EXTRA_TITLE, file.name)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The initial-location hint is only added from Android O.
                putExtra(DocumentsContract.EXTRA_INITIAL_URI, "/Documents".toUri())
            }
        }
        fileSaveActivityLauncher.launch(intent)
    }

    /**
     * The origin and callback are always stored, so the latest prompt is the one answered. Only a
     * prompt arriving while none is pending checks or requests permission.
     */
    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?,
    ) {
        viewModel.geoLocationOrigin = origin
        viewModel.geoLocationPermissionCallback = callback
        if (!isAwaitingPermissionsResponse) {
            isAwaitingPermissionsResponse = true
            if ((checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PERMISSION_DENIED)
                ||
                (checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PERMISSION_DENIED)
            ) {
                isAwaitingPermissionsResponse = true
                locationPermissionsActivityLauncher.launch(
                    Intent(
                        requireActivity(),
                        PermissionsActivity::class.java
                    ).apply {
                        putExtra(
                            "permissions",
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            )
                        )
                    }
                )
            } else {
                // With both location permissions already granted, the page is answered at once
                // with grant and no retain.
                isAwaitingPermissionsResponse = false
                callback?.invoke(origin, true, false)
            }
        }
    }

    /**
     * A finished page cancels the load timer.
     */
    override fun onPageFinished(url: String?) {
        timeout?.cancel()
    }

    override fun onPageStarted(
        view: WebView?,
        url: String?,
        favicon: Bitmap?,
    ) {
        // about:blank is the reload signal set by pull-to-refresh, the reload button and the retry
        // dialog. When it starts loading, the real gateway URL is put back into url; any other
        // page start restarts the timer.
        if (url == "about:blank") {
            viewModel.url.set(viewModel.getUrl(torvenorViewModel, requireContext()))
        } else {
            initialiseTimeOutObject()
        }
    }

    override fun onPause() {
        binding?.webView?.onPause()
        super.onPause()
    }

    override fun onReceivedError(
        errorCode: Int,
        description: String?,
        url: String?,
    ) {
        // Any error re-enables pull-to-refresh, which loadWebviewWithGivenUrl disabled.
        binding?.swipeRefreshContainer?.isEnabled = true
        // Errors count only for the two gateway prefixes that isTorvenorPage also checks; failures
        // on other hosts are ignored.
        if (url != null && (url.startsWith("https://ext.service.example") || url.startsWith("https://app.service.example"))) {
            // Favicon failures on gateway hosts are ignored.
            if (url.contains("favicon")) {
                return
            }
            // The login page reloads on failure while retry is at most 4, so with retry at 4 it
            // reloads once more and moves to 5. The next failure then shows the error screen.
            if (url.contains("gateway/login") && viewModel.retry <= 4) {
                viewModel.retry += 1
                lifecycle.coroutineScope.launch(Dispatchers.Main) {
                    binding?.webView?.reload()
                }

                binding?.webView?.visibility = View.VISIBLE
                return
            }
            pageLoadErrorJob?.cancel()
            pageLoadErrorJob = lifecycle.coroutineScope.launch {
                showWebViewError(errorCode, description)
            }
        }
    }

    /**
     * From Android O the detail tells a crash from a kill: a crash shows the update dialog, while
     * a kill for memory shows a retry dialog that reloads via about:blank. Earlier releases always
     * show the update dialog.
     */
    override fun onRenderProcessGone(
        view: WebView?,
        detail: RenderProcessGoneDetail?,
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (detail?.didCrash() == true) {
                openDialogForError(R.string.webview_error, R.string.webview_error_version, true)
            } else {
                openDialogForError(R.string.webview_error, R.string.webview_error_low_memory, false)
            }
        } else {
            openDialogForError(R.string.webview_error, R.string.webview_error_unknown, true)
        }
    }

    /**
     * Every resource the page asked for is passed to PermissionsActivity; the request is kept so
     * permissionsActivityLauncher can grant or deny it.
     */
    override fun onRequestPermission(request: PermissionRequest?) {
        val permissions = request?.resources
        viewModel.callbackPermissionRequest = request
        permissionsActivityLauncher.launch(
            Intent(
                requireActivity(),
                PermissionsActivity::class.java
            ).apply {
                putExtra(
                    "permissions",
                    permissions
                )
            }
        )
    }

    override fun onResume() {
        super.onResume()
        binding?.webView?.onResume()
    }

    override fun onSafeBrowsingHit(
        request: WebResourceRequest?,
        threatType: Int,
        callback: SafeBrowsingResponse?,
    ) {
        println("threatType = $threatType")
    }

    /**
     * Routing: in the offline KYC flow a source dialog is shown. With no featureType, the KYC_ML
     * module is tried, then KYC_NATIVE, then the system chooser; otherwise featureType's module is
     * used. A module intent gets the camera object, accept types, capture flag and theme and goes
     * through activityLauncher.
     */
    override fun onShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?,
    ) {
        viewModel.filePathCallback = filePathCallback
        viewModel.fileChooserParams = fileChooserParams
        var intent: Intent? = null
        val acceptType = fileChooserParams?.acceptTypes
        val captureEnabled = fileChooserParams?.isCaptureEnabled
        if (!viewModel.okycFlow) {
            when (viewModel.featureType) {
                null -> {
                    intent = AvailableFeatureRegistrationInterfaces.getFeatureInterfaceForModuleType(
                        ModuleType.KYC_ML
                    )?.getModuleIntent(
                        requireActivity()
                    )
                    if (intent == null) {
                        intent =
                            AvailableFeatureRegistrationInterfaces.getFeatureInterfaceForModuleType(
                                ModuleType.KYC_NATIVE
                            )?.getModuleIntent(
                                requireActivity()
                            )
                        if (intent == null) {
                            // The system chooser leaves intent null, so the extras and
                            // activityLauncher launch below are skipped.
                            fileChooserActivity.launch(fileChooserParams?.createIntent())
                        }
                    }
                }

                else -> {
                    intent = AvailableFeatureRegistrationInterfaces.getFeatureInterfaceForModuleType(
                        viewModel.featureType ?: ModuleType.KYC_NATIVE
                    )?.getModuleIntent(
                        requireActivity()
                    )
                }
            }
            intent?.putExtra("cameraObject", viewModel.cameraObject)
            intent?.putExtra("acceptType", acceptType)
            intent?.putExtra("captureEnabled", captureEnabled)
            intent?.putExtra("configTheme", torvenorViewModel.config?.theme)
            intent?.let { activityLauncher.launch(it) }
        } else {
            oKycOptionSelect(fileChooserParams)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // hasInitializedRootView guards the persistent view: bindings and WebView clients are set
        // up only once, while the loading text and listeners are set on every view creation.
        if (!hasInitializedRootView) {
            hasInitializedRootView = true

            // Looks up a required child view, failing with the missing view's resource name
            @Suppress("UNCHECKED_CAST")
            fun <T : View> findRequiredViewAsType(parent: View, id: Int): T =
                parent.findViewById<T>(id)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + parent.resources.getResourceName(id)
                    )

            // Bindings are built by hand; a missing view throws NullPointerException with its
            // resource name. The root view itself must be the SwipeRefreshLayout.
            val errorScreenView: View = findRequiredViewAsType(view, R.id.error_screen)
            val errorScreen = ErrorScreenBinding(
                findRequiredViewAsType(errorScreenView, R.id.error_code_text),
                findRequiredViewAsType(errorScreenView, R.id.error_description_text),
                findRequiredViewAsType(errorScreenView, R.id.error_heading_text),
                findRequiredViewAsType(errorScreenView, R.id.error_page_icon),
                errorScreenView as ConstraintLayout,
                findRequiredViewAsType(errorScreenView, R.id.reload_button)
            )
            binding = WebviewBinding(
                errorScreen,
                findRequiredViewAsType(view, R.id.internet_text),
                findRequiredViewAsType(view, R.id.internet_view),
                findRequiredViewAsType(view, R.id.loading_msg_txtV),
                findRequiredViewAsType(view, R.id.progressBar),
                findRequiredViewAsType(view, R.id.progress_bar_layout),
                view as SwipeRefreshLayout,
                findRequiredViewAsType(view, R.id.webView),
                findRequiredViewAsType(view, R.id.webViewLayout)
            )
            // Setting url hands the starting gateway URL to the url observer.
            viewModel.url.set(viewModel.getUrl(torvenorViewModel, requireContext()))
            // Both clients must already exist in the view model; the !! throws otherwise.
            binding?.webView?.webViewClient = viewModel.webViewClient.get()!! as WebViewClient
            binding?.webView?.webChromeClient = viewModel.webChromeClient.get()!! as WebChromeClient
            // Lets page media play without a user gesture.
            binding?.webView?.settings?.mediaPlaybackRequiresUserGesture = false
        }
        binding?.loadingMsgText?.text = viewModel.loadingMessage.get()
        initListeners()
    }

    override fun shouldInterceptRequest(
        request: WebResourceRequest?,
        response: WebResourceResponse?,
    ) {

    }

    /**
     * Returning false lets the WebView load every URL itself.
     */
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?,
    ): Boolean {
        return false
    }

    /**
     * Disabling the back callback first stops further presses from reaching this fragment. The
     * result is posted on the activity's fragment manager under "torvenor_result", with an empty
     * failingUrl replaced by the current gateway URL.
     */
    open fun close(
        responseCode: Int,
        message: String,
        errorCode: Int,
        failingUrl: String?,
        permissions: String? = null,
    ) {
        onBackPressedCallback?.isEnabled = false
        val bundle = Bundle().apply {
            putInt("response_code", responseCode)
            putString("message", message)
            putInt("error_code", errorCode)
            putString(
                "failing_url",
                if (failingUrl != null && failingUrl.isEmpty()) viewModel.getUrl(torvenorViewModel, requireContext()) else failingUrl
            )
            putString("permissions", permissions)
        }

        requireActivity().supportFragmentManager.setFragmentResult("torvenor_result", bundle)
    }

    /**
     * Runs on the main dispatcher, so it can be called from any thread; it only fills and shows
     * the error screen.
     */
    fun showWebViewError(errorCode: Int, description: String?) {
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            binding?.errorScreen?.codeText?.text = errorCode.toString()
            binding?.errorScreen?.descriptionText?.text = description
            binding?.errorScreen?.errorScreenMain?.visibility = View.VISIBLE
        }
    }

    /**
     * Matches networks with internet capability on Wi-Fi, cellular, Ethernet or VPN; changes
     * arrive in NetworkStateCallback. With no context nothing is registered.
     */
    private fun createInternetConnectivityObserver() {
        NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
            .build().also { networkRequest ->
                (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.also {
                    it.registerNetworkCallback(
                        networkRequest,
                        networkCallback
                    )
                }
            }
    }

    private fun initListeners() {
        binding?.webView?.setDownloadListener(this)
        binding?.swipeRefreshContainer?.
                setOnRefreshListener {
                    viewModel.url.set("about:blank")
                }
        binding?.errorScreen?.reloadButton?.setOnClickListener {
            viewModel.url.set("about:blank")
        }
    }

    /**
     * The old timer is cancelled before a new one starts, so only one ever runs.
     */
    private fun initialiseTimeOutObject() {
        timeout?.cancel()
        timeout = OtpCountdownTimer(this).start()
    }

    /**
     * A missing ConnectivityManager counts as connected, and no active network counts as offline.
     * Otherwise internet capability and one of four transports are both needed, so a
     * Bluetooth-only network gives false.
     */
    internal fun isConnected(): Boolean =
        when (val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager) {
            null -> {
                true
            }

            else -> {
                cm.getNetworkCapabilities(cm.activeNetwork)?.run {
                    hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                            (hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                    hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                    hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                                    hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                } ?: false
            }
        }

    /**
     * True only when the current WebView URL starts with one of the two gateway prefixes; a null
     * URL gives false.
     */
    fun isTorvenorPage(): Boolean {
        val isTorvenorPage = if (binding?.webView?.url?.startsWith("https://app.service.example") == true) true
        else if (binding?.webView?.url?.startsWith("https://ext.service.example") == true) true
        else false
        return isTorvenorPage
    }

    /**
     * Starts the load timer and turns off pull-to-refresh until an error turns it back on, then
     * runs the WebView setup on the main dispatcher.
     */
    fun loadWebviewWithGivenUrl() {
        initialiseTimeOutObject()
        binding?.swipeRefreshContainer?.isEnabled = false
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            WebViewSetupAction(this@WebviewFragment).invoke()
        }
    }

    /**
     * Lets the user pick file storage, meaning the system chooser, or the web source, meaning the
     * KYC_OFFLINE module. webSelected records whether something else will answer the file
     * callback; dismissing without a choice that will answer sends an empty array.
     */
    private fun oKycOptionSelect(fileChooserParams: WebChromeClient.FileChooserParams?) {
        var webSelected = false
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage(R.string.okyc_web_file)
        builder.setPositiveButton(R.string.file_storage) { _, _ ->
            fileChooserActivity.launch(fileChooserParams?.createIntent())
            webSelected = true
            storageSelectionDialog?.dismiss()
        }
        builder.setNegativeButton(R.string.web) { _, _ ->
            webSelected = featureEventListenerImpl?.let { listener ->
                try {
                    val intent =
                        AvailableFeatureRegistrationInterfaces.getFeatureInterfaceForModuleType(
                            ModuleType.KYC_OFFLINE
                        )?.getModuleIntent(
                            listener.activity
                        )
                    if (intent != null) {
                        listener.activityLauncher.launch(intent)
                        true
                    } else {
                        false
                    }
                } catch (e: Exception) {
                    false
                }
            } ?: false
            storageSelectionDialog?.dismiss()
        }

        storageSelectionDialog = builder.create()
        storageSelectionDialog?.show()
        storageSelectionDialog?.setOnDismissListener {
            if (!webSelected) {
                viewModel.filePathCallback?.onReceiveValue(arrayOf())
            }
        }
    }

    /**
     * The dialog cannot be cancelled. The update path opens the store page for the WebView package
     * and closes with 1003; the retry path reloads through about:blank.
     */
    private fun openDialogForError(title: Int, desc: Int, openPlayStore: Boolean) {
        val noInternetDialog = AlertDialog.Builder(requireContext())
        noInternetDialog.setTitle(title)
        noInternetDialog.setMessage(desc)
        noInternetDialog.setCancelable(false)
        noInternetDialog.setIcon(R.drawable.ic_page_load_error)
        noInternetDialog.setPositiveButton(if (openPlayStore) R.string.update else R.string.retry) { _, _ ->
            if (openPlayStore) {
                openPlayStore("com.google.android.webview")
                val message = getString(desc)
                close(1003, message, 1003, viewModel.getUrl(torvenorViewModel, requireContext()))
            } else {
                viewModel.url.set("about:blank")
            }
        }

        webViewErrorDialog = noInternetDialog.show()
    }

    /**
     * Tries the store app's market scheme first and falls back to the web store page when no app
     * handles it.
     */
    private fun openPlayStore(appPackageName: String) {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "market://details?id=$appPackageName".toUri()
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "https://play.google.com/store/apps/details?id=$appPackageName".toUri()
                )
            )
        }
    }

    /**
     * "Do not cancel" just dismisses; cancelling closes with the same -1000 user-cancel result as
     * the plain back path.
     */
    fun showCancel() {
        val noInternetDialog = AlertDialog.Builder(requireContext()).apply {
            setMessage(viewModel.cancelMessage)
            setPositiveButton(R.string.do_not_cancel) { _, _ ->
            }
            setNegativeButton(R.string.cancel) { _, _ ->
                val message = resources.getString(R.string.user_cancel)
                close(-1000, message, -1000, viewModel.getUrl(torvenorViewModel, requireContext()))
            }
        }
        cancelDialog = noInternetDialog.create()
        cancelDialog?.show()
    }

    /**
     * Popup WebView with JavaScript on and multiple windows off, so links opened from the popup
     * stay in it. Its clients wrap this fragment, and it fills webViewLayout.
     */
    private fun createChildWindow(requireContext: Context) = WebView(requireContext).apply {
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setSupportMultipleWindows(false)
        settings.useWideViewPort = false
        webViewClient = SwitchableWebViewClient(this@WebviewFragment)
        webChromeClient = WebChromeClientAdapter(this@WebviewFragment, 1)
        layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
    }
}
