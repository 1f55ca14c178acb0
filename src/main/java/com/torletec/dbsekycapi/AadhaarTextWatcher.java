/*
 * Keeps BiometricActivity's proceed button and error line in step with the Aadhaar/VID field after
 * every edit, and only afterTextChanged does any work. The button is enabled and given the enabled
 * colour only when the trimmed text is 12 or 16 characters long and c.y returns true for it. Every
 * other case disables it and shows blue.
 */
package com.torletec.dbsekycapi;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public final class AadhaarTextWatcher implements TextWatcher {
    public final BiometricActivity activity;

    public AadhaarTextWatcher(BiometricActivity biometricActivity) {
        this.activity = biometricActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Only surrounding whitespace is trimmed and hyphens stay. So "1234-5678-9012" is 14
        // characters and gets the length message, unlike the submit listener, which strips hyphens
        // before checking.
        String enteredVal = s.toString().trim();

        // Empty or one-character input clears the error text and disables the button.
        if (enteredVal.length() <= 1) {
            this.activity.errorView.setText("");
            this.activity.proceedButton.setCardBackgroundColor(activity.getResources().getColor(R.color.colorBlue));
            this.activity.proceedButton.setClickable(false);
            this.activity.proceedButton.setEnabled(false);
        } else {
            if (enteredVal.length() == 12 || enteredVal.length() == 16) {
                // The length is already 12 or 16 here, so this condition reduces to c.y returning
                // false.
                if (!com.google.mlkit.vision.common.internal.c.y(enteredVal) && enteredVal.length() == 12 || !com.google.mlkit.vision.common.internal.c.y(enteredVal) && enteredVal.length() == 16) {
                    this.activity.errorView.setText("Aadhaar number validation failed. Please recheck the entered VID or Aadhaar number");
                    this.activity.proceedButton.setCardBackgroundColor(activity.getResources().getColor(R.color.colorBlue));
                    this.activity.proceedButton.setClickable(false);
                    this.activity.proceedButton.setEnabled(false);
                } else {
                    this.activity.errorView.setText("");
                    this.activity.proceedButton.setCardBackgroundColor(activity.getResources().getColor(R.color.colorButtonEnabled));
                    this.activity.proceedButton.setClickable(true);
                    this.activity.proceedButton.setEnabled(true);
                }
            } else {
                this.activity.errorView.setText("Please enter 12 digit Aadhaar number or 16 digit VID");
                this.activity.proceedButton.setCardBackgroundColor(activity.getResources().getColor(R.color.colorBlue));
                this.activity.proceedButton.setClickable(false);
                this.activity.proceedButton.setEnabled(false);
            }
            // Runs for every input longer than one character, whichever branch was taken above.
            TextView btnText = this.activity.findViewById(R.id.tvBtnText);
            btnText.setTextColor(Color.WHITE);
        }
    }
}
