package com.ixrotia.egov.esignaar;

import android.widget.Button;
import android.widget.CheckBox;

/**
 * The iris screen, not joined yet: only the controls that the shared Aadhaar-field watcher
 * (androidx.databinding.adapters.b, mode 3) resets, so that the face screen's watcher builds.
 * Nothing starts it; its screen comes with the iris and fingerprint part.
 */
public class IrisAuthenticationActivity extends BaseActivity {
    public CheckBox consentCheckBox;
    public Button authButton;
}
