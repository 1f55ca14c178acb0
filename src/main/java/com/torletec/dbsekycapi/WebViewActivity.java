/*
 * Shows the page named by the ESIGN_URL extra in a WebView with JavaScript, DOM storage and pinch
 * zoom enabled. Page events go to a SwitchableWebViewClient that is handed this activity as its
 * host. The TRACE_URL extra is kept in a public field alongside it.
 */
package com.torletec.dbsekycapi;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.torletec.webclient.SwitchableWebViewClient;

public class WebViewActivity extends AppCompatActivity {
    public WebView webView;
    public String esignUrl;
    public String traceUrl;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.webview);
        // A missing ESIGN_URL or TRACE_URL extra leaves the matching field null.
        esignUrl = getIntent().getStringExtra("ESIGN_URL");
        traceUrl = getIntent().getStringExtra("TRACE_URL");
        webView.loadUrl(esignUrl);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        // Built-in zoom still answers gestures while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0); // Enables remote debugging of WebView contents in debuggable builds
        webView.setWebChromeClient(new WebChromeClientAdapter(WebViewActivity.this, 0));
        SwitchableWebViewClient webViewClient = new SwitchableWebViewClient();
        // host is assigned before the client is attached to the WebView.
        webViewClient.host = WebViewActivity.this;
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public final void onBackPressed() {
        // Disable back button Press for Navigation Back
    }
}
