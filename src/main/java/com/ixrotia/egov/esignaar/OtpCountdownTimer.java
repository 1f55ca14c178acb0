package com.ixrotia.egov.esignaar;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.torvenor.sdk.gateway.ui.WebviewFragment;

/**
 * Drives one of several countdown screens, picked by mode. The e-gov OTP modes 0 to 2 return with
 * their screens; any other mode casts target to WebviewFragment.
 */
public final class OtpCountdownTimer extends CountDownTimer {
    public final int mode;
    public final Object target;

    /**
     * Runs 30 s with a tick each second.
     */
    public OtpCountdownTimer(int i, DialogInterface.OnClickListener onClickListener) {
        super(30000L, 1000L);
        this.mode = i;
        this.target = onClickListener;
    }

    @Override
    public final void onFinish() {
        switch (this.mode) {
            // Fires 40 s after start if nothing cancelled the timer first; the page load is then
            // treated as a timeout.
            default:
                WebviewFragment webviewFragment = (WebviewFragment) this.target;
                in.torvenor.sdk.gateway.databinding.WebviewBinding binding = webviewFragment.getBinding();
                // The binding can be null, so each view is null-checked rather than assumed.
                SwipeRefreshLayout swipeRefreshLayout = binding != null ? binding.swipeRefreshContainer : null;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(true);
                }
                in.torvenor.sdk.gateway.databinding.WebviewBinding binding2 = webviewFragment.getBinding();
                if (binding2 != null) {
                    WebView webView = binding2.webView;
                    if (webView != null) {
                        webView.stopLoading();
                    }
                }
                // -8 is WebViewClient.ERROR_TIMEOUT, passed with the matching Chromium error text.
                webviewFragment.showWebViewError(-8, "net::ERR_CONNECTION_TIMED_OUT");
                return;
        }
    }

    /**
     * Timeout guard for a page load: 40 s total, ticks every 10 s, and onTick ignores them.
     */
    public OtpCountdownTimer(WebviewFragment webviewFragment) {
        super(40000L, 10000L);
        this.mode = 3;
        this.target = webviewFragment;
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long j) {
        switch (this.mode) {
            default:
                return;
        }
    }
}
