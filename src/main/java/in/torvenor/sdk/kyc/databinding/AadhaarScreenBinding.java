/*
 * Exposes the views of the aadhaar_screen layout as final fields together with the bound
 * OKycViewModel, and offers static entry points that either inflate that layout or attach to a
 * view already inflated from it. Every inflate and bind overload ends in ViewDataBinding's
 * internal inflate or bind with the aadhaar_screen layout id, which supplies the instance whose
 * constructor fills the fields. The view model sits in mViewModel and is set through the abstract
 * setViewModel, which AadhaarScreenBindingImpl implements by marking the binding dirty and
 * scheduling a rebind.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import in.torvenor.sdk.kyc.R;
import in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel;

public abstract class AadhaarScreenBinding extends ViewDataBinding {

  /**
   * Two-way bound in AadhaarScreenBindingImpl: it shows the view model's aadhaar text and a text
   * watcher copies edits back into it.
   */
  @NonNull
  public final TextInputEditText aadhaarEt;

  @NonNull
  public final TextInputLayout aadhaarEtLayout;

  @NonNull
  public final LinearLayoutCompat aadhaarNumber;

  @NonNull
  public final AppCompatImageView captcha;

  @NonNull
  public final TextInputEditText captchaEt;

  @NonNull
  public final TextInputLayout captchaEtLayout;

  @NonNull
  public final ConstraintLayout captchaLayout;

  @NonNull
  public final MaterialTextView captchaMessage;

  @NonNull
  public final MaterialTextView captchaTitle;

  @NonNull
  public final LinearLayout consentLayout;

  @NonNull
  public final MaterialTextView consentText1;

  @NonNull
  public final MaterialTextView consentText2;

  @NonNull
  public final MaterialTextView consentText3;

  /**
   * Shown while the view model has no captcha bitmap and hidden once one is set, as driven by
   * AadhaarScreenBindingImpl.
   */
  @NonNull
  public final CircularProgressIndicator dgCaptchaProgress;

  /**
   * Enabled only while a captcha bitmap is present and no OTP is being sent; its click calls
   * onProceedAadhaar on the view model.
   */
  @NonNull
  public final MaterialButton proceedButton;

  @NonNull
  public final AppCompatImageButton refreshCaptchaButton;

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final NestedScrollView topScroll;

  @Bindable
  protected OKycViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass registers;
   * AadhaarScreenBindingImpl passes 6, one for each view model observable it watches.
   */
  public AadhaarScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText aadhaarEt, TextInputLayout aadhaarEtLayout,
      LinearLayoutCompat aadhaarNumber, AppCompatImageView captcha, TextInputEditText captchaEt,
      TextInputLayout captchaEtLayout, ConstraintLayout captchaLayout,
      MaterialTextView captchaMessage, MaterialTextView captchaTitle, LinearLayout consentLayout,
      MaterialTextView consentText1, MaterialTextView consentText2, MaterialTextView consentText3,
      CircularProgressIndicator dgCaptchaProgress, MaterialButton proceedButton,
      AppCompatImageButton refreshCaptchaButton, RelativeLayout rootView,
      NestedScrollView topScroll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aadhaarEt = aadhaarEt;
    this.aadhaarEtLayout = aadhaarEtLayout;
    this.aadhaarNumber = aadhaarNumber;
    this.captcha = captcha;
    this.captchaEt = captchaEt;
    this.captchaEtLayout = captchaEtLayout;
    this.captchaLayout = captchaLayout;
    this.captchaMessage = captchaMessage;
    this.captchaTitle = captchaTitle;
    this.consentLayout = consentLayout;
    this.consentText1 = consentText1;
    this.consentText2 = consentText2;
    this.consentText3 = consentText3;
    this.dgCaptchaProgress = dgCaptchaProgress;
    this.proceedButton = proceedButton;
    this.refreshCaptchaButton = refreshCaptchaButton;
    this.rootView = rootView;
    this.topScroll = topScroll;
  }

  /**
   * Implementations must also trigger a rebind, since the views read their values from this model
   * only during a binding pass.
   */
  public abstract void setViewModel(@Nullable OKycViewModel viewModel);

  /**
   * Returns null until setViewModel has been called, or after it was called with null.
   */
  @Nullable
  public OKycViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static AadhaarScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  public static AadhaarScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  @Deprecated
  public static AadhaarScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AadhaarScreenBinding>inflateInternal(inflater, R.layout.aadhaar_screen, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static AadhaarScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AadhaarScreenBinding>inflateInternal(inflater, R.layout.aadhaar_screen, null, false, component);
  }

  /**
   * Attaches to an existing view instead of inflating again, passing a null component.
   */
  public static AadhaarScreenBinding bind(@NonNull View view) {
    return bind(view, null);
  }

  @Deprecated
  public static AadhaarScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of the base bind is cast to this type, so the view must come from the
    // aadhaar_screen layout.
    return (AadhaarScreenBinding)bind(component, view, R.layout.aadhaar_screen);
  }
}
