/*
 * One object serves both as the swipe-refresh listener and as an activity-result callback, and
 * callbackType decides which static WebviewFragment handler receives a result. A separate instance
 * with its own type is needed for each result launcher.
 */
package in.torvenor.sdk.gateway.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Shared callback whose activity-result handling is selected by callbackType. */
public final class WebviewCallback implements SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback {
    public final int callbackType;
    public final WebviewFragment fragment;

    public WebviewCallback(WebviewFragment fragment, int callbackType) {
        this.callbackType = callbackType;
        this.fragment = fragment;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        // Types 1 to 4 select the location-permission, permission, activity-launcher and file-save
        // handlers. Any other value, including 0 or a negative number, falls through to the
        // file-chooser handler.
        switch (this.callbackType) {
            case 1:
                // Every branch casts to ActivityResult, so the launcher must use a contract that
                // yields ActivityResult, or a ClassCastException follows.
                WebviewFragment.onLocationPermissionResult(this.fragment, (ActivityResult) obj);
                return;
            case 2:
                WebviewFragment.onPermissionResult(this.fragment, (ActivityResult) obj);
                return;
            case 3:
                WebviewFragment.onActivityLauncherResult(this.fragment, (ActivityResult) obj);
                return;
            case 4:
                WebviewFragment.onFileSaveResult(this.fragment, (ActivityResult) obj);
                return;
            default:
                WebviewFragment.onFileChooserResult(this.fragment, (ActivityResult) obj);
                return;
        }
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        // A refresh ignores callbackType, so any instance can be used as the refresh listener.
        WebviewFragment.onRefreshRequested(this.fragment);
    }
}
