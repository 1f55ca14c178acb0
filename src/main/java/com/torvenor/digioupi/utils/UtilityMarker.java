package com.torvenor.digioupi.utils;

import com.torvenor.digioupi.callback.TorvenorUpiResponse;

/**
 * The payment host that the sheets report their outcome to.
 */
public interface UtilityMarker {
    void onComplete(TorvenorUpiResponse data);

    void onFailed(TorvenorUpiResponse data);

    void onCancelled(TorvenorUpiResponse data);

    void finishWithResult(String responseCode, TorvenorUpiResponse data);
}
