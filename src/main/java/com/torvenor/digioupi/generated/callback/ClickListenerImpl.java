/*
 * Adapts View.OnClickListener to ClickCallback: each click is passed to the held handler with the
 * fixed source id 1 and the clicked view.
 */
package com.torvenor.digioupi.generated.callback;

import android.view.View;

public final class ClickListenerImpl implements android.view.View.OnClickListener {
    public final ClickCallback handler;
    public ClickListenerImpl(ClickCallback handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(android.view.View arg0) {
        this.handler._internalCallbackOnClick(1, arg0);
    }
}
