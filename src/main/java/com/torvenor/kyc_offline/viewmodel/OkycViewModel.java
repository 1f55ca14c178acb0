/*
 * Text inputs start empty, timerSeconds starts at 60, and the loading, verified, submitting and
 * button-enabled flags start false, with currentScreen on AADHAAR. The constructor attaches
 * InputValidationCallback with mode 0 to aadhaarNumber and mode 1 to shareCode, so every change to
 * either field runs that callback with this ViewModel. otpCode gets no callback here.
 */
package com.torvenor.kyc_offline.viewmodel;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import in.torvenor.sdk.kyc.offline.OkycScreen;

/**
 * ViewModel for the offline KYC flow; holds the screen state as data-binding observables.
 */
public final class OkycViewModel extends ViewModel {
  /**
   * NewInstanceFactory creates ViewModels through their public no-argument constructor, which this
   * class has.
   */
  public static final ViewModelProvider.Factory EMPTY_SENTINEL = new ViewModelProvider.NewInstanceFactory();

  public final ObservableField<String> aadhaarNumber = new ObservableField<>("");

  public final ObservableField<String> otpCode = new ObservableField<>("");

  public final ObservableField<String> shareCode = new ObservableField<>("");

  public final ObservableField<String> consentText = new ObservableField<>("");

  public final ObservableField<String> captureText = new ObservableField<>("");

  public final ObservableField<String> errorText = new ObservableField<>("");

  public final ObservableField<Object> pendingMessage;

  public final ObservableBoolean isLoading;

  public final ObservableBoolean isVerified;

  public final ObservableBoolean isSubmitting;

  public final ObservableInt timerSeconds;

  public final ObservableBoolean isButtonEnabled;

  public final ObservableField<OkycScreen> currentScreen;

  public final ObservableField<String> infoText;

  public OkycViewModel() {
    new ObservableField<>("");
    this.pendingMessage = new ObservableField<>();
    this.isLoading = new ObservableBoolean(false);
    this.isVerified = new ObservableBoolean(false);
    this.isSubmitting = new ObservableBoolean(false);
    new ObservableField<>("");
    new ObservableField<>("");
    this.timerSeconds = new ObservableInt(60);
    this.isButtonEnabled = new ObservableBoolean(false);
    this.currentScreen = new ObservableField<>(OkycScreen.AADHAAR);
    this.infoText = new ObservableField<>("");
    new ObservableBoolean(false);
    new ObservableBoolean(false);
    new ObservableBoolean(false);
    // Registered after every field has been assigned, so a callback triggered by a change can read
    // any of them.
    this.aadhaarNumber.addOnPropertyChangedCallback(new InputValidationCallback(this, 0));
    this.shareCode.addOnPropertyChangedCallback(new InputValidationCallback(this, 1));
  }
}
