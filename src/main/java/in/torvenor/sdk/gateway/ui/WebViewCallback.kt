package `in`.torvenor.sdk.gateway.ui

import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

/** What the web view's clients hand on to the screen that hosts the page. */
interface WebViewCallback {
    fun onCloseWindow()

    fun onCreateWindow(uri: Uri?, resultMsg: Message?)

    fun onRequestPermission(request: PermissionRequest?)

    fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?)

    fun onShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?,
    )

    fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean

    fun shouldInterceptRequest(request: WebResourceRequest?, response: WebResourceResponse?)

    fun onReceivedError(errorCode: Int, description: String?, url: String?)

    fun onPageFinished(url: String?)

    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)

    fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?)

    fun onSafeBrowsingHit(request: WebResourceRequest?, threatType: Int, callback: SafeBrowsingResponse?)

    fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean = false

    fun onJsAlert() {}

    fun onJsPrompt() {}
}
