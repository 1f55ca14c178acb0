package com.ixrotia.egov.esignaar;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

/**
 * The fingerprint (OTG) screen, not joined yet: only the controls that the shared Aadhaar-field
 * watcher (androidx.databinding.adapters.b, mode 1) resets, so that the face screen's watcher
 * builds. Nothing starts it; its screen comes with the iris and fingerprint part.
 */
public class BiometricActivityPieSupport extends BaseActivity {
    public CheckBox consentCheckBox;
    public Button authButton;
    public Button captureButton;
    public View deviceSelector;
    public View fingerSelector;
}
