/*
 * Dialog button listener that settles a pending WebView SSL error. Action 0 calls proceed on the
 * stored handler, and any other action value calls cancel. The button pressed in the dialog plays
 * no part.
 */
package com.torletec.webclient;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslErrorDialogListener implements DialogInterface.OnClickListener {

    public final int action;
    public final SslErrorHandler handler;

    public SslErrorDialogListener(SslErrorHandler handler, int switchingField) {
        this.action = switchingField;
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                this.handler.proceed();
                break;
            default:
                this.handler.cancel();
        }

    }
}
