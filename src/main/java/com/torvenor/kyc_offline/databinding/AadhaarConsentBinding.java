/*
 * Holds typed references to a consent screen's views (a progress indicator, one text field, the
 * root layout and two buttons) plus an OkycViewModel slot for a concrete subclass to bind them to.
 * The constructor only stores the views it is handed, and filling them with values is left to the
 * subclass's ViewDataBinding logic.
 */
package com.torvenor.kyc_offline.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvenor.kyc_offline.viewmodel.OkycViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import in.torvenor.sdk.gateway.ui.custom.TorvenorCircularProgress;

public abstract class AadhaarConsentBinding extends ViewDataBinding {
  public final TorvenorCircularProgress progressIndicator;

  public final TextInputEditText inputField;

  public final RelativeLayout rootLayout;

  public final MaterialButton primaryButton;

  public final MaterialButton secondaryButton;

  public OkycViewModel mViewModel;

  public AadhaarConsentBinding(final DataBindingComponent _bindingComponent,
      final View _root,
      final TorvenorCircularProgress progressIndicator,
      final TextInputEditText inputField, final RelativeLayout rootLayout,
      final MaterialButton primaryButton, final MaterialButton secondaryButton) {
    // The 3 passed up is the number of observable fields this binding can track, so a subclass may
    // register local field ids 0 to 2 only.
    super(_bindingComponent, _root, 3);
    this.progressIndicator = progressIndicator;
    this.inputField = inputField;
    this.rootLayout = rootLayout;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
  }
}
