package `in`.torvenor.sdk.gateway.viewmodel

import android.graphics.Bitmap
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebViewClient bridge implementation for WebViewClient. To keep implementation logic separate from
 * View logic, we use the ViewModel as the bridge for methods and related implementation. This class
 * carries an reference to the ViewModel and forwards events to the callback held by it.
 *
 */
class WebViewClientBridge : WebViewClient {
    val webViewModel: WebViewModel // Reference to the ViewModel

    constructor(viewModel: WebViewModel) {
        this.webViewModel = viewModel
    }

    // to get link and handle accordingly
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        // webViewCallback and its result must both be non-null, or this throws on the first
        // navigation. Returning true stops the WebView from loading the URL itself.
        return webViewModel.webViewCallback!!.shouldOverrideUrlLoading(view, request)!!
    }

    // for handling all the errors received in webpage
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError
    ) {
        // When request is null, the reported URL is the text "null".
        super.onReceivedError(view, request, error)
        webViewModel.webViewCallback?.onReceivedError(
            error.errorCode,
            error.description.toString(),
            request?.url.toString()
        )
    }


    //for observing resource requests made by the webpage
    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // The callback only observes the request. The WebView gets the default response from
        // super, which is null, so it loads the resource itself.
        val response = super.shouldInterceptRequest(view, request)
        webViewModel.webViewCallback?.shouldInterceptRequest(request, response)
        return response
    }


    // on completion of webpage load
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // loading is cleared before the callback runs, so the callback already sees it as false.
        webViewModel.loading.set(false)
        webViewModel.webViewCallback?.onPageFinished(url)
    }

    //on start of webpage load
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        webViewModel.webViewCallback?.onPageStarted(view, url, favicon)
    }

    //on crash or automatically terminate of webview
    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        webViewModel.webViewCallback?.onRenderProcessGone(view, detail)
        // Returning true keeps the app process alive after the renderer dies. This WebView can no
        // longer be used and has to be replaced.
        return true
    }


    // when Safe Browsing flags the requested resource
    override fun onSafeBrowsingHit(
        view: WebView?,
        request: WebResourceRequest?,
        threatType: Int,
        callback: SafeBrowsingResponse?
    ) {
        // super applies the default response, an interstitial, so the callback passed on has
        // already been answered.
        super.onSafeBrowsingHit(view, request, threatType, callback)
        webViewModel.webViewCallback?.onSafeBrowsingHit(request, threatType, callback)
    }
}
