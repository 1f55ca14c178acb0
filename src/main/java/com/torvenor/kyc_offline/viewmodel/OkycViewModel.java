package com.torvenor.kyc_offline.viewmodel;

import androidx.databinding.p;
import androidx.databinding.q;
import androidx.databinding.r;
import androidx.lifecycle.c1;
import androidx.lifecycle.w0;

import com.torvenor.kyc_offline.ui.OkycScreen;

/**
 * ViewModel for the offline KYC flow; holds the screen state as data-binding observables.
 */
public final class OkycViewModel extends c1 {
  public static final w0 EMPTY_SENTINEL = new w0(1);

  public final q aadhaarNumber = new q("");

  public final q otpCode = new q("");

  public final q shareCode = new q("");

  public final q consentText = new q("");

  public final q captureText = new q("");

  public final q errorText = new q("");

  public final q pendingMessage;

  public final p isLoading;

  public final p isVerified;

  public final p isSubmitting;

  public final r timerSeconds;

  public final p isButtonEnabled;

  public final q currentScreen;

  public final q infoText;

  public OkycViewModel() {
    new q("");
    this.pendingMessage = new q();
    this.isLoading = new p(false);
    this.isVerified = new p(false);
    this.isSubmitting = new p(false);
    new q("");
    new q("");
    this.timerSeconds = new r(60);
    this.isButtonEnabled = new p(false);
    this.currentScreen = new q(OkycScreen.AADHAAR);
    this.infoText = new q("");
    new p(false);
    new p(false);
    new p(false);
    this.aadhaarNumber.addOnPropertyChangedCallback(new InputValidationCallback(this, 0));
    this.shareCode.addOnPropertyChangedCallback(new InputValidationCallback(this, 1));
  }
}
