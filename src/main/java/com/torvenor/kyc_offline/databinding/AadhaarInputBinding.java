/*
 * Declares the view references and the view model slot for the Aadhaar input screen, and
 * AadhaarInputBindingImpl maps the inflated layout onto these fields and fills them from
 * OkycViewModel observables. The view fields are final and set once in the constructor, so each
 * view must exist when the binding is built. mViewModel can change later through setVariable.
 */
package com.torvenor.kyc_offline.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvenor.kyc_offline.viewmodel.OkycViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import in.torvenor.sdk.gateway.ui.custom.TorvenorCircularProgress;

public abstract class AadhaarInputBinding extends ViewDataBinding {
  public final TextInputEditText textInput;

  public final TextInputLayout textInputLayout;

  public final AppCompatImageView imageView;

  public final TextInputEditText secondTextInput;

  public final TextInputLayout secondTextInputLayout;

  public final TorvenorCircularProgress progressIndicator;

  public final MaterialButton submitButton;

  public final AppCompatImageButton backButton;

  public final RelativeLayout rootLayout;

  /**
   * Written by setVariable in the subclass and read at the start of each executeBindings pass;
   * while it is null every bound value comes out null or false.
   */
  public OkycViewModel mViewModel;

  public AadhaarInputBinding(final DataBindingComponent _bindingComponent, final View _root,
      final TextInputEditText textInput,
      final TextInputLayout textInputLayout, final AppCompatImageView imageView,
      final TextInputEditText secondTextInput,
      final TextInputLayout secondTextInputLayout,
      final TorvenorCircularProgress progressIndicator,
      final MaterialButton submitButton, final AppCompatImageButton backButton,
      final RelativeLayout rootLayout) {
    // Reserves 6 observable slots, matching the local ids 0 to 5 the subclass uses for isLoading,
    // consentText, pendingMessage, shareCode, otpCode and aadhaarNumber.
    super(_bindingComponent, _root, 6);
    this.textInput = textInput;
    this.textInputLayout = textInputLayout;
    this.imageView = imageView;
    this.secondTextInput = secondTextInput;
    this.secondTextInputLayout = secondTextInputLayout;
    this.progressIndicator = progressIndicator;
    this.submitButton = submitButton;
    this.backButton = backButton;
    this.rootLayout = rootLayout;
  }
}
