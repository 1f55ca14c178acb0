/*
 * Abstract base for the share-code screen binding: it holds the progress indicator, submit button,
 * code input and root layout views, plus the view model that a subclass assigns and reads when it
 * rebinds.
 */
package com.torvenor.kyc_offline.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.torvenor.kyc_offline.viewmodel.OkycViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import in.torvenor.sdk.gateway.ui.custom.TorvenorCircularProgress;

public abstract class KycScreenBinding extends ViewDataBinding {
  public final TorvenorCircularProgress progressIndicator;

  public final MaterialButton submitButton;

  public final TextInputEditText codeInput;

  public final RelativeLayout rootLayout;

  /**
   * ShareCodeScreenBinding's setVariable assigns this, and while it is null its executeBindings
   * reads every value as empty or false.
   */
  public OkycViewModel viewModel;

  public KycScreenBinding(androidx.databinding.DataBindingComponent bindingComponent, View root,
      TorvenorCircularProgress progressIndicator, MaterialButton submitButton,
      TextInputEditText codeInput, RelativeLayout rootLayout) {
    // The 2 reserves two observable registration slots, matching the slot ids 0 and 1 that
    // ShareCodeScreenBinding passes to updateRegistration.
    super(bindingComponent, root, 2);
    this.progressIndicator = progressIndicator;
    this.submitButton = submitButton;
    this.codeInput = codeInput;
    this.rootLayout = rootLayout;
  }
}
