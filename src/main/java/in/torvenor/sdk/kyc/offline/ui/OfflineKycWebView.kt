/*
 * Drives a web session in the fragment's WebView to get an offline eKYC file, and mirrors what the
 * page shows into OKycViewModel so native screens can display it. Native screens call in through
 * the OkycListener methods (focus, captcha, OTP, resend, download), and page scripts call back
 * through the object registered as "UIDAIListener". Most steps are lifecycleScope jobs that inject
 * JavaScript on a fixed delay and repeat until a callback cancels them through their Job field.
 * Failures lead to restartFromBeginning, which reloads the start page until the shared retryCount
 * passes 3. The outcome leaves as the "offline_ekyc_result" fragment result.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import `in`.torvenor.sdk.gateway.model.JSInterface
import `in`.torvenor.sdk.gateway.ui.WebviewFragment
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.offline.TorvenorUtil
import `in`.torvenor.sdk.kyc.offline.OkycListener
import `in`.torvenor.sdk.kyc.offline.OkycScreen
import `in`.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Serves as both the WebView host and the OkycListener installed on the shared view model in
 * onCreate.
 */
class OfflineKycWebView : WebviewFragment(), OkycListener {

    /**
     * Scoped to the activity, so other fragments of the same activity using activityViewModels
     * share these observable fields.
     */
    private val oKycViewModel: OKycViewModel by activityViewModels(factoryProducer = { ViewModelProvider.NewInstanceFactory() })
    private var retryLoading: Job? = null
    private var captchaReadTask: Job? = null
    private var waitReloadTask: Job? = null
    private var addMessageChangeTask: Job? = null
    private var addOTPMessageChangeTask: Job? = null
    private var downloadXmlWaitingTask: Job? = null
    var shareCodeChangeTask: Job? = null
    private var aadhaarNumberChangeTask: Job? = null
    private var captchaNumberChnageTask: Job? = null
    private var clickLogin: Job? = null
    private var clickOfflineKyc: Job? = null
    /**
     * Shared retry budget for onReceivedError and restartFromBeginning, and reset to 0 only when
     * the offline eKYC card is reached. Both pre-increment it, so one network error uses two
     * counts: error 1 makes it 1 and the restart makes it 2; error 2 makes it 3 and its restart
     * makes it 4, which is above 3 and closes with failure.
     */
    private var retryCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.loadingMessage.set(getString(R.string.starting_uidai))
        // Page scripts call the @JavascriptInterface methods below under this exact name, so it
        // must match the identifier used in every injected script.
        viewModel.jsInterfaces.add(JSInterface("UIDAIListener", this))
        oKycViewModel.okycListener = this
        viewModel.cancelMessage = R.string.kyc_cancel_message
    }

    private val url: String
        get() = "https://myaadhaar.uidai.gov.in"

    /**
     * The branch order matters because `when` takes the first match: the redirect address also
     * contains the main host, so it is tested first. An address on that host containing "failed"
     * reaches the main-host branch, not the restart branch. Any finished page cancels the 40 s
     * reload watchdog.
     */
    override fun onPageFinished(url: String?) {
        super.onPageFinished(url)
        if (url == null) return
        waitReloadTask?.cancel()
        when {
            url.contains("myaadhaar.uidai.gov.in/auth/redirect") -> {
                clickOfflineKyc()
            }
            url.contains("myaadhaar.uidai.gov.in") -> {
                clickLogin?.cancel()
                // Each finished page on the main host restarts the login-click loop, so only one
                // loop runs at a time.
                clickLogin = lifecycleScope.launch(Dispatchers.Main) {
                    clickLogin()
                }
            }
            url.contains("failed", true) || url.contains("invalidsession", true) -> {
                restartFromBeginning()
            }
            url.contains("tathya.uidai.gov.in") -> {
                if(url.contains("/access/login")) {
                    addMessageChangeTask = lifecycleScope.launch(Dispatchers.Main) {
                        // 20 attempts, one second apart, to attach the error-message observer on
                        // the login page.
                        addMessageChangeObserver(20)
                    }
                }
                // Loading this host ends the login-click loop before it can run out and restart.
                clickLogin?.cancel()
            }
        }
        // Restart when the loaded page turns out to be (almost) empty
        lifecycleScope.launch(Dispatchers.Main) {
            // Runs 2 s after every finished page. A body shorter than 500 characters calls
            // onHTMLError, which restarts.
            delay(2000)
            binding?.webView?.loadUrl("javascript:window.onload = (function(){var htmlBody = document.body.innerHTML;if(!htmlBody || htmlBody.length < 500){UIDAIListener.onHTMLError()};}) ();")
        }
    }

    override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
        Log.e("OkycSdk", "onReceivedError_UIDAI $errorCode $description $failingUrl")
        // The first three counted errors each schedule a restart 4 s later. After that the base
        // class handles the error.
        if (++retryCount > 3) {
            super.onReceivedError(errorCode, description, failingUrl)
        } else {
            lifecycleScope.launch(Dispatchers.Main) {
                delay(4000)
                restartFromBeginning()
            }
        }
    }

    /**
     * WebView runs JavaScript interface calls on a background thread, so this and the other bridge
     * methods move UI and navigation work onto Main.
     */
    @JavascriptInterface
    fun onHTMLError() {
        lifecycleScope.launch(Dispatchers.Main) {
            restartFromBeginning()
        }
    }

    /**
     * Looks for the card whose text contains "offline ekyc" every 2 s, up to 10 times. The script
     * reports buttonClicked('offline ekyc') before clicking, and that call cancels this job. If no
     * card is found within about 20 s, the flow restarts.
     */
    private fun clickOfflineKyc() {
        clickOfflineKyc?.cancel()
        clickOfflineKyc = lifecycleScope.launch(Dispatchers.Main) {
            repeat(10) {
                delay(2000)
                binding?.webView?.loadUrl("javascript:window.onload = (function(){var cards = document.querySelectorAll('.service-card');if(!cards) return; for(let i = 0; i < cards.length; i++){if(cards[i].innerHTML.toLowerCase().includes('offline ekyc')){UIDAIListener.buttonClicked('offline ekyc');cards[i].click();break;}}}) ();")
            }
            restartFromBeginning()
        }
    }

    /**
     * Clicks the first element with that class every 2 s, up to 10 times. The loop ends early only
     * when the job is cancelled, by buttonClicked("login") or by a finished page on the second
     * host. Otherwise it restarts the flow after about 20 s.
     */
    private suspend fun clickLogin() {
        repeat(10) {
            delay(2000)
            binding?.webView?.loadUrl("javascript:(function(){var submitBtn = document.getElementsByClassName('button_btn__HeAxz')[0];if(submitBtn){submitBtn.click();}})();")
        }
        restartFromBeginning()
    }

    /**
     * Polls the captcha image every 2 s. setCaptcha cancels captchaReadTask once a JPEG data URL
     * arrives. The fresh captcha is requested on the fifth and ninth attempts (count 4 and 8). Ten
     * attempts without an image, about 20 s, restart the flow.
     */
    private suspend fun readCaptcha() {
        repeat(10) { count ->
            delay(2000)
            binding?.webView?.loadUrl("javascript:window.onload = (function(){var captchaBlock = document.getElementsByClassName('form-section__captcha-box')[0].childNodes[0];if(captchaBlock){UIDAIListener.setCaptcha(captchaBlock.firstChild.getAttribute('src'));}}) ();")
            // Ask the page for a fresh captcha on some of the attempts
            if (count == 4 || count == 8) {
                reLoadCaptcha()
            }
        }
        restartFromBeginning()
    }

    /**
     * Each call uses one unit of retryCount. Once the budget is spent, it closes with failure
     * instead of reloading. Otherwise it returns the native UI to the AADHAAR screen with empty
     * captcha, OTP and image, then reloads the start page inside retryLoading, so overlapping
     * restarts replace each other.
     */
    private fun restartFromBeginning() {
        if (++retryCount > 3) {
            failureClose()
            return
        }
        if (oKycViewModel.navigationObserver.get() != OkycScreen.AADHAAR) {
            oKycViewModel.navigationObserver.set(OkycScreen.AADHAAR)
        }
        oKycViewModel.captcha.set("")
        oKycViewModel.otp.set("")
        oKycViewModel.captchaImage.set(null)
        oKycViewModel.progressMessage.set(getString(R.string.loading_captcha))
        retryLoading?.cancel()
        retryLoading = lifecycleScope.launch(Dispatchers.Main) {
            oKycViewModel.loadingObserver.set(false)
            binding?.apply {
                webView.clearCache(true)
                webView.clearHistory()
                webView.clearFormData()
                webView.stopLoading()
            }
            // Setting null first makes the next set a real change even when the same address is
            // already held, so observers of url see a new value.
            viewModel.url.set(null)
            viewModel.url.set(url)
            // Starts a fresh watchdog in case the reloaded page never finishes.
            waitForComplitionAndReload()
        }
    }

    /**
     * Used for a wrong OTP. It goes back to the AADHAAR screen without reloading the page or using
     * retryCount, so the user can enter a new captcha on the current session.
     */
    private fun onFailure() {
        oKycViewModel.captcha.set("")
        oKycViewModel.captchaImage.set(null)
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            // popBackStack with inclusive false keeps offlineKycFragment and removes only what
            // sits above it.
            findNavController().popBackStack(R.id.offlineKycFragment, false)
            oKycViewModel.navigationObserver.set(OkycScreen.AADHAAR)
        }
    }

    private fun failureClose() {
        lifecycleScope.launch(Dispatchers.Main) {
            // 1002 is the failure code in this file and 1001 the success code.
            close(1002, "Offline eKyc Failure", null)
        }
    }

    /**
     * Funnels the base class's close into the private variant, dropping errorCode, failingUrl and
     * permissions, so such closes report a null file Uri.
     */
    override fun close(responseCode: Int, message: String, errorCode: Int, failingUrl: String?, permissions: String?) {
        close(responseCode, message, null)
    }

    /**
     * Only posts the result; the listener for "offline_ekyc_result" decides what happens next. The
     * share code is read from the view model at this moment, so it is whatever the page last
     * reported through shareCode.
     */
    private fun close(responseCode: Int, message: String, uri: Uri?) {
        onBackPressedCallback?.isEnabled = false
        val bundle = bundleOf(
            "response_code" to responseCode,
            "message" to message,
            "share_code" to oKycViewModel.shareCode.get(),
            "aadhaar_xml" to uri
        )
        requireActivity().supportFragmentManager.setFragmentResult("offline_ekyc_result", bundle)
    }

    override fun onJsAlert() {
        super.onJsAlert()
    }

    override fun onJsPrompt() {
        super.onJsPrompt()
    }

    /**
     * Auto-accepts a confirm dialog whose text contains "active session", ignoring case, and
     * returns true to mark it handled. Any other confirm returns false and gets no answer here.
     */
    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        if (message != null) {
            if (message.contains("active session", true)) {
                result?.confirm()
                return true
            }
        }
        return false
    }

    override fun onCreateWindow(uri: Uri?, resultMsg: Message?) {
        super.onCreateWindow(uri, resultMsg)
    }

    /**
     * The download arrives as a data URL. Splitting on the PDF prefix, or otherwise the plain-text
     * prefix, leaves the payload in data[1]. With neither prefix the split yields one element,
     * data[1] throws, and the catch closes with failure, as it does for bad Base64 or file errors.
     * A null url restarts instead.
     */
    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        if (url == null) {
            restartFromBeginning()
        } else {
            val data: Array<String> = if (url.contains("data:application/pdf;base64,")) {
                url.split("data:application/pdf;base64,").toTypedArray()
            } else {
                url.split("data:text/plain;base64,").toTypedArray()
            }
            try {
                val stream = Base64.decode(data[1], Base64.DEFAULT).inputStream()
                val file = TorvenorUtil.createZipFile(context)
                // The decoded bytes are written gzip-compressed into the file that
                // TorvenorUtil.createZipFile returns.
                TorvenorUtil.createGZip(stream, file)
                stream.close()
                val uri = Uri.fromFile(file)
                // The Uri of the written file is returned as aadhaar_xml with code 1001.
                close(1001, "Success", uri)
            } catch (e: Exception) {
                failureClose()
            }
        }
    }

    /**
     * The install script calls this once with an empty value right after adding its listener. That
     * first call cancels the 5-attempt install loop started in shouldInterceptRequest, so later
     * attempts do not add more listeners.
     */
    @JavascriptInterface
    fun aadhaarNumber(aadhaarNumber: String?) {
        aadhaarNumberChangeTask?.cancel()
        oKycViewModel.aadhaar.set(aadhaarNumber)
    }

    /**
     * If the input is absent, the script returns before calling back, so the loop tries again a
     * second later. Each keyup sends the field's full current value.
     */
    private fun addAdhaarChangeEvent() {
        binding?.apply {
            webView.loadUrl("javascript:(function() {" + "var inputElement = document.getElementsByClassName('form-section__text-field--inner-div')[0].firstChild.childNodes[1];" + "if(!inputElement) return;" + "inputElement.addEventListener (" + "        'keyup'," + "        function(event) {" + " console.log('Aadhaar Event Key up ', event); " + "            UIDAIListener.aadhaarNumber(inputElement.value);" + "        }" + ");" + "UIDAIListener.aadhaarNumber('');" + "})()")
        }
    }

    /**
     * Same handshake as aadhaarNumber: the empty call from the install script cancels
     * captchaNumberChnageTask.
     */
    @JavascriptInterface
    fun captchaNumber(captcha: String?) {
        captchaNumberChnageTask?.cancel()
        oKycViewModel.captcha.set(captcha)
    }

    private fun addCaptchaChangeEvent() {
        binding?.apply {
            webView.loadUrl("javascript:window.onload = (function(){" + "var inputElement = document.getElementsByClassName('form-section__captcha-field')[0].firstChild.firstChild.childNodes[0].childNodes[1];" + "if(!inputElement) return;" + "inputElement.addEventListener (" + "        'keyup'," + "        function(event) {" + "            UIDAIListener.captchaNumber(inputElement.value);" + "        }" + ");" + "UIDAIListener.captchaNumber('');" + "})()")
        }
    }

    /**
     * Each keyup in the page's OTP field sends its full value into the view model.
     */
    @JavascriptInterface
    fun getOtp(otp: String?) {
        oKycViewModel.otp.set(otp)
    }

    private fun addOtpChangeEvent() {
        binding?.apply {
            webView.loadUrl("javascript:(function() {" + "var inputElement = document.getElementsByName('otp')[0];" + "if(!inputElement) return;" + "inputElement.addEventListener (" + "        'keyup'," + "        function(event) { console.log('OTP Event Key up ', event); " + "            UIDAIListener.getOtp(inputElement.value);" + "        }" + ");" + "UIDAIListener.getOtp('');" + "})()")
        }
    }

    /**
     * Routes the page's error and OTP texts. A successful OTP generation is checked first and
     * returns, so main-message rules are skipped for that call. Main-message rules are tested in
     * order and the first match wins; for example "Invalid OTP" goes to onFailure, while "Exceeded
     * maximum OTP" closes with that text as the message. Any text matching no rule is only stored.
     */
    @JavascriptInterface
    fun messageChange(mainMessage: String?, otpMessage: String?) {
        Log.e("Check_error", "mainMessage $mainMessage otpMessage $otpMessage")
        // The observer scripts call this with (null, null) once installed, so the first call stops
        // the main install loop. The OTP install loop stops once an OTP message is reported.
        addMessageChangeTask?.cancel()
        if (otpMessage != null) addOTPMessageChangeTask?.cancel()

        oKycViewModel.mainMessage.set(mainMessage)
        oKycViewModel.otpMessage.set(otpMessage)
        when {
            !TextUtils.isEmpty(otpMessage) -> {
                when {
                    // Setting otpErrorMessage false makes the remaining iterations of
                    // addOtpMessageChangeObserver do nothing.
                    otpMessage!!.contains("Successfully Generated One Time Password (OTP)", ignoreCase = true) -> {
                        oKycViewModel.otpErrorMessage.set(false)
                        lifecycleScope.launch(Dispatchers.Main) {
                            findNavController().popBackStack(R.id.offlineKycFragment, false)
                            oKycViewModel.navigationObserver.set(OkycScreen.OTP)
                        }
                        return
                    }
                }
            }
        }
        when {
            !TextUtils.isEmpty(mainMessage) -> {
                when {
                    mainMessage!!.contains("Invalid OTP", ignoreCase = true) -> {
                        onFailure()
                    }
                    mainMessage.contains("Exceeded maximum OTP", ignoreCase = true) -> {
                        lifecycleScope.launch(Dispatchers.Main) {
                            close(1002, mainMessage, null)
                        }
                    }
                    mainMessage.contains("Unable to Validate OTP", ignoreCase = true) ||
                            mainMessage.contains("OTP Flooding error", ignoreCase = true) -> {
                        lifecycleScope.launch(Dispatchers.Main) {
                            restartFromBeginning()
                        }
                    }
                    // These three texts restart the flow, consuming retryCount, after showing a
                    // re-login message.
                    mainMessage.contains("session expired", ignoreCase = true) ||
                            mainMessage.contains("Invalid or Expired Session", ignoreCase = true) ||
                            mainMessage.contains("Internal Server Error!", ignoreCase = true) -> {
                        oKycViewModel.progressMessage.set("Session expired, logging again")
                        lifecycleScope.launch(Dispatchers.Main) {
                            restartFromBeginning()
                        }
                    }
                    mainMessage.contains("Captcha value doesn't match", ignoreCase = true) ||
                            mainMessage.contains("Error during Captcha Validation", ignoreCase = true) ||
                            mainMessage.contains("Error during OTP Generation", ignoreCase = true) ||
                            mainMessage.contains("Unable to generate OTP", ignoreCase = true) ||
                            mainMessage.contains("Error in validating captcha", ignoreCase = true) -> {
                        // Captcha and OTP-generation errors only fetch a new captcha and keep the
                        // session.
                        reLoadCaptcha()
                    }
                    mainMessage.contains("User cancelled/suspended", ignoreCase = true) ||
                            mainMessage.contains("Error during Authentication", ignoreCase = true) ||
                            mainMessage.contains("authentication server", ignoreCase = true) -> {
                        failureClose()
                    }
                }
            }
        }
    }

    /**
     * Keeps only the digits of the resend text, so "Resend in 45 s" gives 45, which becomes the
     * timer value. Text without digits makes toInt throw, and the exception is ignored, leaving
     * the timer unchanged. A value of 1 also schedules setting the timer to 0 one second later,
     * unless the timer reads 60, which resendOtp sets when a new countdown starts.
     */
    @JavascriptInterface
    fun resentOtpMessageChange(resentOtpMessage: String?) {
        if (resentOtpMessage == null) return
        val resentOtpText = resentOtpMessage.replace("[^0-9]".toRegex(), "")
        val resendOtp: Int
        try {
            resendOtp = resentOtpText.toInt()
            if (resendOtp == 1) {
                if (oKycViewModel.resentOtpTimer.get() == 60) return
                lifecycleScope.launch {
                    delay(1000)
                    oKycViewModel.resentOtpTimer.set(0)
                    delay(1000)
                    oKycViewModel.resentOtpTimer.set(oKycViewModel.resentOtpTimer.get()!! - 1)
                }
            }
            oKycViewModel.resentOtpTimer.set(resendOtp)
        } catch (ignored: NumberFormatException) {
        }
    }

    /**
     * Once a second, up to `retries` times, installs a MutationObserver on the first login error
     * element, which reports its text on every change. The script ends with messageChange(null,
     * null), which cancels addMessageChangeTask, so the loop stops after the first successful
     * install. If the element is missing, observe throws, no call is made, and the next attempt
     * runs.
     */
    private suspend fun addMessageChangeObserver(retries: Int) {
        repeat(retries) {
            delay(1000)
            binding?.apply {
                webView.loadUrl("javascript:window.onload = (function(){" + "var mainMessage = document.getElementsByClassName('login-section__error')[0];" + "if(window.messageChangeObserver) {" + "UIDAIListener.messageChange(mainMessage.innerHTML ? mainMessage.innerHTML : null ,null); return;" + "}" + "const config = {characterData: true, attributes: true, childList: true, subtree: true };" + "const callback = (mutationList, observer) => {" + "  for (const mutation of mutationList) {" + "var mainMessage = document.getElementsByClassName('login-section__error')[0];" + "   UIDAIListener.messageChange(mainMessage.innerHTML ? mainMessage.innerHTML : null , null);" + "  }" + "};" + "window.messageChangeObserver = new MutationObserver(callback);" + "window.messageChangeObserver.observe(mainMessage, config);" + "UIDAIListener.messageChange(null,null);" + "})();")
            }
        }
    }

    /**
     * otpErrorMessage is this loop's run flag. While it stays true, each of the 20 iterations
     * waits 1 s, adds the resend timer and OTP input hooks once the OTP observer already exists,
     * and reinstalls or rereads the OTP message. Once a success message clears the flag, the
     * remaining iterations pass without delay. A non-null OTP message cancels the job.
     */
    private suspend fun addOtpMessageChangeObserver() {
        oKycViewModel.otpErrorMessage.set(true)
        repeat(20) {
            if (oKycViewModel.otpErrorMessage.get() == true) {
                delay(1000)
                val windowObserverSet = windowOtpChangeObserverSet()
                if (windowObserverSet) {
                    addResendOtpTimeObserver()
                }
                binding?.apply {
                    webView.loadUrl("javascript:window.onload = (function(){" + "var otpMessage = document.getElementsByClassName('form-section__otp-text')[0];" + "if(window.otpChangeObserver) {UIDAIListener.messageChange(null,otpMessage.innerHTML ? otpMessage.innerHTML : null); return;}" + "if (otpMessage){" + "const config = {characterData: true, attributes: true, childList: true, subtree: true };" + "const callback = (mutationList, observer) => {" + "  for (const mutation of mutationList) {" + "      UIDAIListener.messageChange(null , otpMessage.innerHTML ? otpMessage.innerHTML : null);" + "  }" + "};" + "window.otpChangeObserver = new MutationObserver(callback);" + "window.otpChangeObserver.observe(otpMessage, config);" + "}else {console.log('otpMessage not found');}" + "UIDAIListener.messageChange(null,null);" + "})();")
                }
            }
        }
    }

    // Asks the page whether the OTP message observer has already been installed
    private suspend fun windowOtpChangeObserverSet(): Boolean = suspendCoroutine { continuation ->
        binding?.apply {
            // evaluateJavascript hands back the result as a JSON string, so "true" gives true;
            // null or any other text gives false.
            webView.evaluateJavascript("window.otpChangeObserver != null", ValueCallback {
                continuation.resume(it?.toBoolean() == true)
            })
        }
    }

    /**
     * window.resendOtpObserver keeps the timer observer to one per page. Each change sends the
     * element's text to resentOtpMessageChange.
     */
    private suspend fun addResendOtpTimeObserver() {
        binding?.apply {
            webView.loadUrl("javascript:window.onload = (function(){" +
                    "var resendOtp = document.getElementsByClassName('form-section__resend-otp-text')[0];" +
                    "if(window.resendOtpObserver){return;}" +
                    "console.log('addResendOtpTimeObserver', resendOtp.innerHTML);" +
                    "const config = {characterData: true, attributes: true, childList: true, subtree: true };" +
                    "const callback = (mutationList, observer) => {" +
                    "  for (const mutation of mutationList) {" +
                    "    console.log('addResendOtpTimeObserverr', resendOtp.innerHTML);" +
                    "  UIDAIListener.resentOtpMessageChange(resendOtp.innerHTML ? resendOtp.innerHTML : null);" +
                    "  }" +
                    "};" +
                    "window.resendOtpObserver = new MutationObserver(callback);" +
                    "window.resendOtpObserver.observe(resendOtp, config);" +
                    "}) ();")
        }
        addOtpChangeEvent()
    }

    /**
     * Same handshake as the other change events: the script's empty shareCode call cancels
     * shareCodeChangeTask.
     */
    internal fun addShareCodeChangeEvent() {
        binding?.apply {
            webView.loadUrl("javascript:(function() {" + "var inputElement = document.getElementsByName('shareCode')[0];" + "if(!inputElement) return;" + "inputElement.addEventListener (" + "        'keyup'," + "        function(event) {" + "            UIDAIListener.shareCode(inputElement.value);" + "        }" + ");" + "UIDAIListener.shareCode('');" + "})()")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // First load of the start page; the watchdog covers a load that never finishes.
        viewModel.url.set(url)
        waitForComplitionAndReload()
    }

    /**
     * If no page finishes for 40 s, clears the cache and reloads. It does this up to 3 times, so
     * after about 120 s with no finished page it closes with failure. onPageFinished cancels it,
     * and each new call replaces the previous job, so one watchdog runs at a time.
     */
    private fun waitForComplitionAndReload() {
        waitReloadTask?.cancel()
        waitReloadTask = lifecycleScope.launch {
            repeat(3) {
                delay(40000)
                binding?.apply {
                    webView.clearCache(true)
                    webView.reload()
                }
            }
            failureClose()
        }
    }

    override fun focusAadhaarCode() {
        callFocusAadhaarCode()
    }

    override fun focusShareCode() {
        callFocusShareCode()
    }

    override fun focusCaptchaCode() {
        callFocusCaptchaCode()
    }

    override fun focusOtpCode() {
        callFocusOtpCode()
    }

    /**
     * Ignores a manual refresh while readCaptcha is still polling, since that loop requests new
     * captchas by itself and ends when an image arrives.
     */
    override fun refreshCaptcha() {
        if (captchaReadTask?.isActive == true) return
        reLoadCaptcha()
    }

    /**
     * Clears the shown image until setCaptcha supplies a new one. In the page it blanks the image
     * src, so an old image is not read again, then clicks the captcha box's last child. If that
     * request contains "generateCaptcha", shouldInterceptRequest starts a new polling loop.
     */
    fun reLoadCaptcha() {
        oKycViewModel.captchaImage.set(null)
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            binding?.apply {
                webView.loadUrl("javascript:window.onload = (function(){" + "var captchaBlock = document.getElementsByClassName('form-section__captcha-box')[0].childNodes[0]; " + "var retryButton = document.getElementsByClassName('form-section__captcha-box')[0];" + "if(!captchaBlock) return;" + "captchaBlock.firstChild.src = ''; " + "retryButton.lastChild.click();" + "}) ();")
            }
        }
    }

    /**
     * The 200 ms delay lets the WebView take focus before the page input is focused. The pattern
     * and inputmode attributes ask the soft keyboard for digits. The second element is used only
     * when working with the first one throws inside the try.
     */
    private fun callFocusAadhaarCode() {
        lifecycleScope.launch(Dispatchers.Main) {
            delay(200)
            binding?.apply {
                webView.requestFocus(View.FOCUS_DOWN)
                webView.isFocusable = true
                webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.getElementsByClassName('form-section__text-field--inner-div')[0].firstChild.childNodes[1];" + "var newReadingInputBox = document.getElementsByClassName('form-section__text-field')[0].firstChild.firstChild.childNodes[0].childNodes[1];" + "try {" + "if(inputElement) {" + "inputElement.setAttribute('pattern', '[0-9]*');" + "inputElement.setAttribute('inputmode', 'numeric');" + "inputElement.focus();" + "inputElement.click();" + "}" + "} catch(error) {" + "if(newReadingInputBox) {" + "newReadingInputBox.setAttribute('pattern', '[0-9]*');" + "newReadingInputBox.setAttribute('inputmode', 'numeric');" + "newReadingInputBox.focus();" + "newReadingInputBox.click();" + "}}})();")
            }
        }
    }

    private fun callFocusCaptchaCode() {
        lifecycleScope.launch(Dispatchers.Main) {
            delay(200)
            binding?.apply {
                webView.requestFocus(View.FOCUS_DOWN)
                webView.isFocusable = true
                // Selecting the whole value lets the next typing replace an old captcha entry.
                webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.getElementsByClassName('form-section__captcha-field')[0].firstChild.firstChild.childNodes[0].childNodes[1];" + "" + "if(!inputElement) return;" + "inputElement.focus();" + "inputElement.setSelectionRange(0, inputElement.value.length);" + "inputElement.click();" + "}) ();")
            }
        }
    }

    private fun callFocusOtpCode() {
        lifecycleScope.launch(Dispatchers.Main) {
            delay(200)
            binding?.apply {
                webView.requestFocus(View.FOCUS_DOWN)
                webView.isFocusable = true
                webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.getElementsByName('otp')[0];" + "" + "if(inputElement) {" + "inputElement.setAttribute('pattern', '[0-9]*');" + "inputElement.setAttribute('inputmode', 'numeric');" + "inputElement.focus();" + "inputElement.click();" + "}})();")
            }
        }
    }

    internal fun callFocusShareCode() {
        lifecycleScope.launch(Dispatchers.Main) {
            delay(200)
            binding?.apply {
                webView.requestFocus(View.FOCUS_DOWN)
                webView.isFocusable = true
                webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.getElementsByName('shareCode')[0];" + "" + "if(!inputElement) return;" + "inputElement.setAttribute('pattern','[0-9]*');" + "inputElement.setAttribute('inputmode','numeric');" + "inputElement.focus();" + "inputElement.click();" + "}) ();")
            }
        }
    }

    /**
     * Clicks the form's first button after 1 s and, without waiting for it, starts the OTP
     * observer loop.
     */
    override fun setAadhaarCaptcha(aadhaar: String?, captcha: String?) {
        lifecycleScope.launch(Dispatchers.Main) {
            delay(1000)
            binding?.apply {
                webView.loadUrl("javascript:(function(){var submitBtn = document.getElementsByClassName('form-section__button')[0].firstChild;if(submitBtn){submitBtn.click();}})();")
            }
        }
        addOTPMessageChangeTask = lifecycleScope.launch(Dispatchers.Main) {
            addOtpMessageChangeObserver()
        }

    }

    /**
     * Clicks the verify button 1 s later and restarts the watchdog, so a verification page that
     * never finishes gets reloaded.
     */
    override fun setOtp(otp: String) {
        lifecycleScope.launch {
            delay(1000)
            binding?.apply {
                webView.loadUrl("javascript:window.onload = (function(){" + "var inputElement = document.querySelector('button[class=\"button_btn__A84dV\"]');" + "inputElement.click();" + "}) ();")
            }
        }
        waitForComplitionAndReload()
    }

    /**
     * Only a JPEG data URL counts. "data:image/jpeg;base64,XYZ" splits into "" and "XYZ", so size
     * 2 decodes the image and stops polling. A blank src yields one element and is ignored,
     * leaving readCaptcha running. A captcha typed for an OTP request already sent is cleared,
     * since it belongs to the replaced image.
     */
    @JavascriptInterface
    fun setCaptcha(captchaSrc: String?) {
        oKycViewModel.progressMessage.set("")
        val data = captchaSrc?.split("data:image/jpeg;base64,")?.toTypedArray()
        if (data != null && data.size > 1) {
            captchaReadTask?.cancel()
            val decodedString = Base64.decode(data[1], Base64.DEFAULT)
            val decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
            oKycViewModel.captchaImage.set(decodedByte)
            if (oKycViewModel.sendingOtp.get() == true) {
                oKycViewModel.captcha.set("")
            }
            oKycViewModel.sendingOtp.set(false)
        }
    }

    /**
     * Only watches request addresses and leaves the response to the base class. A captcha request
     * starts captcha polling, a 5-attempt loop that focuses the Aadhaar input and hooks it, and
     * one attempt to hook the captcha input. An OTP-generation request on the second host starts
     * both message observers.
     */
    override fun shouldInterceptRequest(request: WebResourceRequest?, response: WebResourceResponse?) {
        super.shouldInterceptRequest(request, response)
        val requestUrl = request?.url.toString()

        when {
            requestUrl.contains("generateCaptcha", ignoreCase = true) -> {
                captchaReadTask?.cancel()
                captchaReadTask = lifecycleScope.launch {
                    readCaptcha()
                }
                aadhaarNumberChangeTask?.cancel()
                aadhaarNumberChangeTask = lifecycleScope.launch {
                    repeat(5) {
                        delay(1000)
                        callFocusAadhaarCode()
                        addAdhaarChangeEvent()
                    }
                }
                captchaNumberChnageTask?.cancel()
                captchaNumberChnageTask = lifecycleScope.launch {
                    addCaptchaChangeEvent()
                }
            }
            requestUrl.contains("tathya.uidai.gov.in") && requestUrl.contains("generateOTPForOAuth") -> {
                addMessageChangeTask = lifecycleScope.launch(Dispatchers.Main) {
                    addMessageChangeObserver(20)
                }
                addOTPMessageChangeTask = lifecycleScope.launch(Dispatchers.Main) {
                    addOtpMessageChangeObserver()
                }
            }
        }
    }

    override fun resendOtp() {
        oKycViewModel.otp.set("")
        // 60 marks a just-started countdown; resentOtpMessageChange uses it to skip the reset to
        // 0.
        oKycViewModel.resentOtpTimer.set(60)
        binding?.apply {
            webView.loadUrl("javascript:(function(){" + "var submitBtn = document.getElementsByClassName('form-section__resend-otp-button')[0];" + "if(submitBtn){submitBtn.click();}})();")
        }
    }

    /**
     * Clicks the second element with that class after 2 s. A 40 s timer then restarts the flow and
     * clears downloadingXml; a new downloadXml call replaces that timer.
     */
    override fun downloadXml() {
        oKycViewModel.downloadingXml.set(true)
        lifecycleScope.launch(Dispatchers.Main) {
            delay(2000)
            binding?.webView?.loadUrl("javascript:(function(){var submitBtn = document.getElementsByClassName('button_btn__HeAxz')[1];if(submitBtn){submitBtn.click();}})();")
        }
        downloadXmlWaitingTask?.cancel()
        downloadXmlWaitingTask = lifecycleScope.launch {
            delay(40000)
            restartFromBeginning()
            oKycViewModel.downloadingXml.set(false)
        }
    }

    @JavascriptInterface
    fun shareCode(shareCode: String?) {
        shareCodeChangeTask?.cancel()
        oKycViewModel.shareCode.set(shareCode)
    }

    /**
     * "login" shows loading, stops the login-click loop and restarts the watchdog. "offline ekyc"
     * is sent by the card-click script just before it clicks. It stops that loop, moves the UI to
     * SHARE_CODE, resets retryCount to 0 so the rest of the flow gets a full budget, then hooks
     * and focuses the share code input.
     */
    @JavascriptInterface
    fun buttonClicked(button: String) {
        if ("login" == button) {
            oKycViewModel.loadingObserver.set(true)
            clickLogin?.cancel()
            waitForComplitionAndReload()
        } else if ("offline ekyc" == button) {
            clickOfflineKyc?.cancel()
            oKycViewModel.validatingOtp.set(false)
            lifecycleScope.launch(Dispatchers.Main) {
                oKycViewModel.navigationObserver.set(OkycScreen.SHARE_CODE)
                retryCount = 0
                shareCodeChangeTask?.cancel()
                shareCodeChangeTask = lifecycleScope.launch(Dispatchers.Main) {
                    addShareCodeChangeEvent()
                    callFocusShareCode()
                }
            }
        }
    }
}
