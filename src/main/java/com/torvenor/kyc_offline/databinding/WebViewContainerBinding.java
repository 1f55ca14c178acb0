/*
 * Declares the view references for a screen with two fragment containers, a linear progress bar
 * and a top layout, plus the OkycViewModel slot with its setter and getter. Callers obtain an
 * instance through bind, which returns a WebViewContainerBindingImpl wrapping the given view.
 */
package com.torvenor.kyc_offline.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.torvenor.kyc_offline.viewmodel.OkycViewModel;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public abstract class WebViewContainerBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE;

  static {
    DEFAULT_VALUE = 0;
  }

  public final FragmentContainerView okycContainer;

  public final LinearProgressIndicator progressBar;

  public final RelativeLayout topLayout;

  public final FragmentContainerView webViewContainer;

  public OkycViewModel mViewModel;

  public WebViewContainerBinding(final DataBindingComponent _bindingComponent,
      final View _root,
      final FragmentContainerView okycContainer,
      final LinearProgressIndicator progressBar, final RelativeLayout topLayout,
      final FragmentContainerView webViewContainer) {
    // 5 observable slots back the local ids 0 to 4 the subclass uses for isLoading, isVerified,
    // pendingMessage, currentScreen and infoText.
    super(_bindingComponent, _root, 5);
    this.okycContainer = okycContainer;
    this.progressBar = progressBar;
    this.topLayout = topLayout;
    this.webViewContainer = webViewContainer;
  }

  /**
   * Implementations must record the model and schedule a rebind so the bound views pick up its
   * values.
   */
  public abstract void setViewModel(final OkycViewModel viewModel);

  public OkycViewModel getViewModel() {
    return mViewModel;
  }

  /** The binding of an o_kyc_fragment view. */
  public static WebViewContainerBinding bind(View view) {
    // The view must be the root of the layout whose ids the Impl maps; its constructor casts fixed
    // slots of that layout.
    return new WebViewContainerBindingImpl(view);
  }
}
