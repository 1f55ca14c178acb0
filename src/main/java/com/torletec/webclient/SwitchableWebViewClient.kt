/*
 * Handles WebView page events in two modes fixed by the constructor: mode 1 tracks page loading
 * for a WebviewFragment, mode 0 asks the user about SSL errors and watches requests for a
 * WebViewActivity. Any method without a branch for the current mode uses the WebViewClient
 * default. In mode 0 the host comes from the public host field, which the no-arg constructor
 * leaves null.
 */
package com.torletec.webclient

import android.app.Activity
import android.app.ProgressDialog
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import com.torletec.cdslutils.ProgressDialogManager
import com.torletec.dbsekycapi.WebViewActivity
import `in`.torvenor.sdk.gateway.ui.WebviewFragment

class SwitchableWebViewClient : WebViewClient {
    // Selects the behaviour: 0 for the no-arg constructor, 1 for a WebviewFragment host
    @JvmField
    val mode: Int
    /**
     * Cast to WebviewFragment in mode 1 and to WebViewActivity in mode 0.
     */
    @JvmField
    var host: Any? = null

    constructor() {
        mode = 0
    }

    constructor(fragment: WebviewFragment) {
        mode = 1
        host = fragment
    }

    override fun onPageFinished(view: WebView, url: String) {
        when (mode) {
            // Clears the fragment view model's loading flag when a page finishes, skipping the
            // default handling.
            1 -> {
                (host as WebviewFragment).viewModel.loading.set(false)
                return
            }
            else -> {}
        }
        super.onPageFinished(view, url)
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        when (mode) {
            0 -> {
                // Both buttons get an SslErrorDialogListener bound to the same handler, marked 0
                // for continue and 1 for cancel.
                val builder = AlertDialog.Builder(view.context)
                builder.setMessage("Invalid Ssl cert Connection")
                builder.setPositiveButton("continue", SslErrorDialogListener(handler, 0))
                builder.setNegativeButton("cancel", SslErrorDialogListener(handler, 1))
                val create = builder.create()
                create.show()
                return
            }
            else -> {}
        }
        super.onReceivedSslError(view, handler, error)
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        when (mode) {
            0 -> {
                // shouldInterceptRequest runs off the UI thread, so dismissing the dialog and
                // finishing the activity are posted to it.
                try {
                    val activity = host as WebViewActivity
                    activity.runOnUiThread { (ProgressDialogManager.getInstance().dialog as? ProgressDialog)?.dismiss() }
                    // A request whose URL string is contained in traceUrl ends the activity with
                    // RESULT_OK.
                    if (activity.traceUrl.contains(request.url.toString())) {
                        activity.runOnUiThread {
                            activity.setResult(Activity.RESULT_OK)
                            activity.finish()
                        }
                    }
                } catch (e: Exception) {
                }
                // Null lets WebView load the resource itself; an exception above also ends here.
                return null
            }
            else -> {}
        }
        return super.shouldInterceptRequest(view, request)
    }
}
