package com.torvenor.kyc_offline.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvenor.kyc_offline.viewmodel.OkycViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import in.torvenor.sdk.gateway.ui.custom.TorvenorCircularProgress;

/**
 * Abstract holder for the OTP layout's views, which OtpScreenBinding binds to the view model.
 */
public abstract class OtpScreenBaseBinding extends ViewDataBinding {
  public final TorvenorCircularProgress progressIndicator;

  public final TextInputEditText otpInput;

  public final RelativeLayout rootLayout;

  public final MaterialButton submitButton;

  public final MaterialButton resendButton;

  public OkycViewModel viewModel;

  public OtpScreenBaseBinding(DataBindingComponent bindingComponent, View root,
      TorvenorCircularProgress progressIndicator, TextInputEditText otpInput,
      RelativeLayout rootLayout, MaterialButton submitButton, MaterialButton resendButton) {
    // 3 observables: the loading flag, the timer and the OTP text (local ids 0 to 2).
    super(bindingComponent, root, 3);
    this.progressIndicator = progressIndicator;
    this.otpInput = otpInput;
    this.rootLayout = rootLayout;
    this.submitButton = submitButton;
    this.resendButton = resendButton;
  }
}
