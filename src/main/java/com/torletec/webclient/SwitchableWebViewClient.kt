package com.torletec.webclient

import ai.syrovio.app.security.main.scan.j1
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.f
import androidx.appcompat.app.j
import androidx.emoji2.text.m
import androidx.media3.exoplayer.dash.h
import com.torletec.dbsekycapi.WebViewActivity
import `in`.torvenor.sdk.gateway.ui.WebviewFragment

class SwitchableWebViewClient : WebViewClient {
    // Selects the behaviour: 0 for the no-arg constructor, 1 for a WebviewFragment host
    @JvmField
    val mode: Int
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
            1 -> {
                (host as WebviewFragment).viewModel.loading.a(false)
                return
            }
            else -> {}
        }
        super.onPageFinished(view, url)
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        when (mode) {
            0 -> {
                val builder: j = j(view.context)
                (builder.b as f).g = "Invalid Ssl cert Connection"
                builder.x("continue", SslErrorDialogListener(handler, 0))
                builder.v("cancel", SslErrorDialogListener(handler, 1))
                val create = builder.h()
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
                try {
                    val owner = host as h
                    val task = m(1)
                    val activity = owner.b as WebViewActivity
                    activity.runOnUiThread(task)
                    if (activity.traceUrl.contains(request.url.toString())) {
                        activity.runOnUiThread(j1(owner, 24))
                    }
                } catch (e: Exception) {
                }
                return null
            }
            else -> {}
        }
        return super.shouldInterceptRequest(view, request)
    }
}
