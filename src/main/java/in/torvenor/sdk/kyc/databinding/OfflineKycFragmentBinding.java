/*
 * Exposes the views of the offline_kyc_fragment layout as final fields (two fragment containers, a
 * linear progress indicator, a text view and a relative layout) together with the bound
 * OKycViewModel, and offers static inflate and bind entry points. Every overload hands the
 * offline_kyc_fragment layout id to ViewDataBinding's internal inflate or bind, which supplies the
 * instance; setViewModel is left abstract for the implementing subclass.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import in.torvenor.sdk.kyc.R;
import in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel;

public abstract class OfflineKycFragmentBinding extends ViewDataBinding {

  @NonNull
  public final FragmentContainerView okycContainer;

  @NonNull
  public final MaterialTextView poweredBy;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final FragmentContainerView webViewContainer;

  @Bindable
  protected OKycViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the implementing subclass will register.
   */
  public OfflineKycFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView okycContainer, MaterialTextView poweredBy,
      LinearProgressIndicator progressBar, RelativeLayout topLayout,
      FragmentContainerView webViewContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.okycContainer = okycContainer;
    this.poweredBy = poweredBy;
    this.progressBar = progressBar;
    this.topLayout = topLayout;
    this.webViewContainer = webViewContainer;
  }

  public abstract void setViewModel(@Nullable OKycViewModel viewModel);

  /**
   * Returns null until setViewModel has been called, or after it was called with null.
   */
  @Nullable
  public OKycViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static OfflineKycFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  public static OfflineKycFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  @Deprecated
  public static OfflineKycFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<OfflineKycFragmentBinding>inflateInternal(inflater, R.layout.offline_kyc_fragment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static OfflineKycFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<OfflineKycFragmentBinding>inflateInternal(inflater, R.layout.offline_kyc_fragment, null, false, component);
  }

  /**
   * Attaches to an existing view instead of inflating again; the base result is cast, so the view
   * must come from the offline_kyc_fragment layout.
   */
  public static OfflineKycFragmentBinding bind(@NonNull View view) {
    return bind(view, null);
  }

  @Deprecated
  public static OfflineKycFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (OfflineKycFragmentBinding)bind(component, view, R.layout.offline_kyc_fragment);
  }
}
