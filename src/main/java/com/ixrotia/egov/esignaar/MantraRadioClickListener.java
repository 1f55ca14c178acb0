/*
 * Handles one option of the three-way iris device dialog. It points rdServicePackage at the
 * package named below, so the capture intent can go only to that app. It then unchecks the other
 * two radios, closes the dialog and starts the capture on the activity.
 */
package com.ixrotia.egov.esignaar;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

/** The device dialog's Mantra MIS100V2 choice: its RD app (com.mantra.mis100v2.rdservice), the other options unchecked. */
public final class MantraRadioClickListener implements View.OnClickListener {
    public final IrisAuthenticationActivity activity;
    public final RadioButton inbuildRadio;
    public final RadioButton wiredRadio;
    public final Dialog dialog;

    public MantraRadioClickListener(IrisAuthenticationActivity activity, RadioButton inbuildRadio, RadioButton wiredRadio, Dialog dialog) {
        this.activity = activity;
        this.inbuildRadio = inbuildRadio;
        this.wiredRadio = wiredRadio;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.rdServicePackage = "com.mantra.mis100v2.rdservice";
        inbuildRadio.setChecked(false);
        wiredRadio.setChecked(false);
        dialog.dismiss();
        activity.startCapture();
    }
}
