/*
 * Routes WebView chrome events to one of three hosts, chosen by a mode number fixed at
 * construction: 0 casts host to a WebViewActivity, 1 to a WebviewFragment and 2 to a WebViewModel.
 * Each callback branches on mode, and any mode without a branch falls back to the WebChromeClient
 * default. In mode 2 most events go to the view model's webViewCallback when it is set, so whoever
 * owns that callback decides on permissions, new windows, location prompts and file choosing.
 */
package com.torletec.dbsekycapi

import android.content.Intent
import android.net.Uri
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import `in`.torvenor.sdk.gateway.ui.WebviewFragment
import `in`.torvenor.sdk.gateway.viewmodel.WebViewModel

class WebChromeClientAdapter : WebChromeClient {
    /**
     * Held as Any and cast in each callback to the type its mode expects; nothing checks that type
     * at construction.
     */
    @JvmField
    val host: Any
    // Selects which host type this client works for and how each callback behaves
    @JvmField
    val mode: Int

    constructor(host: Any, mode: Int) {
        this.host = host
        this.mode = mode
    }

    override fun onPermissionRequest(request: PermissionRequest) {
        when (mode) {
            0 -> {
                (host as WebViewActivity).runOnUiThread { request.grant(request.resources) }
                return
            }
            2 -> {
                val vm: WebViewModel = host as WebViewModel
                // When webViewCallback is null nothing answers the request here, and the return
                // still skips the default handling.
                if (vm.webViewCallback != null) {
                    vm.webViewCallback!!.onRequestPermission(request)
                }
                return
            }
        }
        super.onPermissionRequest(request)
    }

    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        when (mode) {
            2 -> {
                try {
                    // For a link, hitTestResult.extra holds its URL, so a tapped link yields that
                    // page's Uri as data, while an empty extra leaves data null.
                    val result = view.hitTestResult
                    val webThis = host as WebViewModel
                    var data: Uri? = null
                    if (!TextUtils.isEmpty(result.extra)) {
                        data = Uri.parse(result.extra)
                    }
                    if (webThis.webViewCallback != null) {
                        webThis.webViewCallback!!.onCreateWindow(data, resultMsg)
                    }
                } catch (e: Exception) {
                }
                // Returning true tells WebView a new window is coming, so whoever got resultMsg
                // must send it to complete the request; with no message the default runs.
                if (resultMsg != null) {
                    return true
                }
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
            }
        }
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
    }

    override fun onCloseWindow(window: WebView?) {
        when (mode) {
            2 -> {
                // Default close runs first, then the callback is told, then the closed WebView is
                // destroyed.
                super.onCloseWindow(window)
                (host as WebViewModel).let { webThis ->
                    if (webThis.webViewCallback != null) {
                        webThis.webViewCallback!!.onCloseWindow()
                    }
                    window?.destroy()
                }
                return
            }
        }
        super.onCloseWindow(window)
    }

    override fun onPermissionRequestCanceled(request: PermissionRequest) {
        when (mode) {
            // Mode 0 ignores cancelled permission requests and skips the default.
            0 -> {
                return
            }
        }
        super.onPermissionRequestCanceled(request)
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        when (mode) {
            // Modes 1 and 2 copy the 0–100 progress into their host's progress field after the
            // default handling.
            1 -> {
                super.onProgressChanged(view, newProgress)
                (host as WebviewFragment).viewModel.progress.set(newProgress)
                return
            }
            2 -> {
                super.onProgressChanged(view, newProgress)
                (host as WebViewModel).progress.set(newProgress)
                return
            }
        }
        super.onProgressChanged(view, newProgress)
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback) {
        when (mode) {
            2 -> {
                val webThis = host as WebViewModel
                // Origin and callback are stored on the view model so they can still be used after
                // this method returns; super is skipped whether or not webViewCallback exists.
                webThis.geoLocationOrigin = origin
                webThis.geoLocationPermissionCallback = callback
                if (webThis.webViewCallback != null) {
                    webThis.webViewCallback!!.onGeolocationPermissionsShowPrompt(origin, callback)
                    return
                }
                return
            }
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean {
        when (mode) {
            2 -> {
                val webThis = host as WebViewModel
                if (webThis.webViewCallback != null) {
                    webThis.webViewCallback!!.onShowFileChooser(filePathCallback, fileChooserParams)
                }
                // Returning true claims the chooser, so filePathCallback must later be invoked by
                // whoever received it.
                return true
            }
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }

    private fun grantPermission(request: PermissionRequest) {
    }
}
