/*
 * Reloads the fragment's web view from its given URL on every property change.
 */
package in.torvenor.sdk.gateway.ui;

import androidx.databinding.Observable;

/** Reloads the web view whenever the observed property changes. */
public final class WebviewPropertyCallback extends Observable.OnPropertyChangedCallback {
    public final WebviewFragment fragment;

    public WebviewPropertyCallback(WebviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.databinding.Observable.OnPropertyChangedCallback
    public final void onPropertyChanged(Observable observable, int i10) {
        // The observable and the property id are both ignored, so any change triggers the reload.
        this.fragment.loadWebviewWithGivenUrl();
    }
}
