package com.ixrotia.egov.esignaar;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

/**
 * The fingerprint screen of POS devices without OTG, not joined yet: only the controls that the
 * shared Aadhaar-field watcher (androidx.databinding.adapters.b, its default mode) resets, so that
 * the face screen's watcher builds. Nothing starts it; its screen comes with the iris and
 * fingerprint part.
 */
public class WithoutOTGSupportBiometricActivity extends BaseActivity {
    public CheckBox consentCheckBox;
    public Button authButton;
    public Button captureButton;
    public String deviceModel = "";
    public Spinner deviceSpinner;
    public View deviceSelector;
}
