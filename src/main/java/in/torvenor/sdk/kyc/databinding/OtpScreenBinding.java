/*
 * Declares the binding type for the otp_screen layout: it holds each view with an id in that
 * layout as a final field, and the OKycViewModel it is bound to. The static inflate and bind
 * overloads all reach ViewDataBinding with R.layout.otp_screen and cast the result to this type. A
 * concrete subclass supplies setViewModel, which stores the model in mViewModel.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import in.torvenor.sdk.kyc.R;
import in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel;

public abstract class OtpScreenBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayoutCompat bottomAction;

  @NonNull
  public final LinearLayoutCompat consentLayout;

  @NonNull
  public final MaterialTextView consentText1;

  @NonNull
  public final MaterialTextView consentText2;

  @NonNull
  public final MaterialTextView consentText3;

  @NonNull
  public final CircularProgressIndicator dgCaptchaProgress;

  @NonNull
  public final TextInputEditText otpInput;

  @NonNull
  public final TextInputLayout otpInputLayout;

  @NonNull
  public final LinearLayoutCompat otpLayout;

  @NonNull
  public final RelativeLayout otpRootView;

  @NonNull
  public final MaterialButton proceedButton;

  @NonNull
  public final MaterialButton resendOtpButton;

  @NonNull
  public final LinearLayoutCompat resendOtpLayout;

  @NonNull
  public final NestedScrollView topScroll;

  /**
   * Set by the subclass in setViewModel; getViewModel returns it, and it is null until a model is
   * set.
   */
  protected OKycViewModel mViewModel;

  public OtpScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayoutCompat bottomAction, LinearLayoutCompat consentLayout,
      MaterialTextView consentText1, MaterialTextView consentText2, MaterialTextView consentText3,
      CircularProgressIndicator dgCaptchaProgress, TextInputEditText otpInput,
      TextInputLayout otpInputLayout, LinearLayoutCompat otpLayout, RelativeLayout otpRootView,
      MaterialButton proceedButton, MaterialButton resendOtpButton,
      LinearLayoutCompat resendOtpLayout, NestedScrollView topScroll) {
    // _localFieldCount tells the base class how many observable fields the subclass may register.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomAction = bottomAction;
    this.consentLayout = consentLayout;
    this.consentText1 = consentText1;
    this.consentText2 = consentText2;
    this.consentText3 = consentText3;
    this.dgCaptchaProgress = dgCaptchaProgress;
    this.otpInput = otpInput;
    this.otpInputLayout = otpInputLayout;
    this.otpLayout = otpLayout;
    this.otpRootView = otpRootView;
    this.proceedButton = proceedButton;
    this.resendOtpButton = resendOtpButton;
    this.resendOtpLayout = resendOtpLayout;
    this.topScroll = topScroll;
  }

  /**
   * A subclass implements this and is expected to store the model and schedule a rebind.
   */
  public abstract void setViewModel(@Nullable OKycViewModel viewModel);

  @Nullable
  public OKycViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static OtpScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and with a null binding component.
    return inflate(inflater, null);
  }

  @NonNull
  public static OtpScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated layout is added to root; root can still serve only for
    // layout parameters when attachToRoot is false.
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  @Deprecated
  public static OtpScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // All inflate overloads end here or in the one below. The cast holds because the otp_screen
    // layout is mapped to a subclass of this type.
    return (OtpScreenBinding) ViewDataBinding.inflateInternal(inflater, R.layout.otp_screen, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static OtpScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, using the given component.
    return (OtpScreenBinding) ViewDataBinding.inflateInternal(inflater, R.layout.otp_screen, null, false, component);
  }

  @NonNull
  public static OtpScreenBinding bind(@NonNull View view) {
    // Binds a view that has already been inflated from otp_screen, using a null component.
    return bind(view, null);
  }

  @NonNull
  @Deprecated
  public static OtpScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind finds the binding for the otp_screen layout on this view.
    return (OtpScreenBinding)ViewDataBinding.bind(component, view, R.layout.otp_screen);
  }
}
