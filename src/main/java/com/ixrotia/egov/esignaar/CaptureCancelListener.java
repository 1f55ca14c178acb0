/*
 * When the dialog this listener is attached to is cancelled, it sets the cancelled flag on the
 * capture session's shared state.
 */
package com.ixrotia.egov.esignaar;

import android.content.DialogInterface;

public final class CaptureCancelListener implements DialogInterface.OnCancelListener {
    public final CaptureSession session;

    public CaptureCancelListener(CaptureSession session) {
        this.session = session;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.session.state.cancelled = true;
    }
}
