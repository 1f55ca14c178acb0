/*
 * Groups the views of the web view screen, including the nested error-screen binding, so a single
 * object gives access to the whole layout. The constructor order differs from the field order:
 * errorScreen comes first, and toolbarLayout sits between internetText and loadingMsgText. Several
 * parameters share a type, so swapped arguments still compile.
 */
package in.torvenor.sdk.gateway.databinding;

import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.torvenor.sdk.gateway.ui.custom.TorvenorLinearProgress;

public final class WebviewBinding {
    public final AppCompatTextView internetText;
    public final AppCompatTextView loadingMsgText;
    public final TorvenorLinearProgress progressBar;
    public final LinearLayoutCompat progressBarLayout;
    /**
     * The nested binding gives access to the error-screen views through this object, with no
     * separate lookup.
     */
    public final ErrorScreenBinding errorScreen;
    public final SwipeRefreshLayout swipeRefreshContainer;
    public final ConstraintLayout toolbarLayout;
    public final RelativeLayout webViewLayout;
    public final WebView webView;

    public WebviewBinding(ErrorScreenBinding errorScreen, AppCompatTextView internetText, ConstraintLayout toolbarLayout, AppCompatTextView loadingMsgText, TorvenorLinearProgress progressBar, LinearLayoutCompat progressBarLayout, SwipeRefreshLayout swipeRefreshContainer, WebView webView, RelativeLayout webViewLayout) {
        this.errorScreen = errorScreen;
        this.internetText = internetText;
        this.toolbarLayout = toolbarLayout;
        this.loadingMsgText = loadingMsgText;
        this.progressBar = progressBar;
        this.progressBarLayout = progressBarLayout;
        this.swipeRefreshContainer = swipeRefreshContainer;
        this.webView = webView;
        this.webViewLayout = webViewLayout;
    }
}
