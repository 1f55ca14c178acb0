/*
 * Checks the Aadhaar/VID text each time the consent checkbox changes. Empty or invalid text
 * unticks the box and shows a resource message. Submit is enabled only when the text is valid and
 * the box is ticked.
 */
package com.ixrotia.egov.esignaar;

import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.CompoundButton;

public final class ConsentCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final IrisAuthenticationActivity activity;

    public ConsentCheckedListener(IrisAuthenticationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Resources resources;
        int messageResId;
        IrisAuthenticationActivity activity = this.activity;
        // Empty text also disables submit, so submit cannot stay enabled from an earlier valid
        // entry.
        if (activity.aadharEditText.getText().toString() == null || TextUtils.isEmpty(activity.aadharEditText.getText().toString())) {
            activity.consentCheckBox.setChecked(false);
            activity.submitButton.setEnabled(false);
            resources = activity.getResources();
            messageResId = R.string.enteraadharvid;
        } else if (!androidx.camera.core.d.b(activity.aadharEditText.getText().toString()) || (activity.aadharEditText.getText().toString().length() != 12 && activity.aadharEditText.getText().toString().length() != 16)) {
            activity.consentCheckBox.setChecked(false);
            resources = activity.getResources();
            messageResId = R.string.validenteraadharvid;
        } else if (isChecked) {
            activity.consentCheckBox.setEnabled(false);
            activity.submitButton.setEnabled(true);
            return;
        } else {
            activity.submitButton.setEnabled(false);
            activity.showMessage("Please agree all the conditions.");
            return;
        }
        // Reached only from the two invalid-text branches, which chose the message resource; the
        // other branches return before this.
        activity.showMessage(resources.getString(messageResId));
    }
}
