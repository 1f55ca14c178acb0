/*
 * Receives forwarded clicks, each tagged with a numeric source id and the clicked view.
 */
package com.torvenor.digioupi.generated.callback;

import android.view.View;

public interface ClickCallback {
    void _internalCallbackOnClick(int sourceId, View callbackArg);
}
