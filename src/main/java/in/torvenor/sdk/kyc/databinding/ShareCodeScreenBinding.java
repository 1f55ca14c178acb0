/*
 * Declares the share-code screen's binding type: typed references to the layout's views, the
 * OKycViewModel slot, and static factories that inflate or bind the share_code_screen layout and
 * return it as this type. Subclasses supply setViewModel, which stores the model and schedules a
 * rebind.
 */
package in.torvenor.sdk.kyc.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ShareCodeScreenBinding extends ViewDataBinding {

    /**
     * The 12-slot Impl passes its views from the bindings array in this exact parameter order.
     * _localFieldCount sets how many observable slots the base class tracks.
     */
    public ShareCodeScreenBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , androidx.appcompat.widget.LinearLayoutCompat bottomAction
        , androidx.appcompat.widget.LinearLayoutCompat consentLayout
        , com.google.android.material.textview.MaterialTextView consentText1
        , com.google.android.material.textview.MaterialTextView consentText2
        , com.google.android.material.textview.MaterialTextView consentText3
        , com.google.android.material.progressindicator.CircularProgressIndicator dgCaptchaProgress
        , com.google.android.material.button.MaterialButton proceedButton
        , com.google.android.material.textfield.TextInputEditText shareCodeInput
        , com.google.android.material.textfield.TextInputLayout shareCodeInputLayout
        , androidx.appcompat.widget.LinearLayoutCompat shareCodeLayout
        , androidx.core.widget.NestedScrollView topScroll
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomAction = bottomAction;
        this.consentLayout = consentLayout;
        this.consentText1 = consentText1;
        this.consentText2 = consentText2;
        this.consentText3 = consentText3;
        this.dgCaptchaProgress = dgCaptchaProgress;
        this.proceedButton = proceedButton;
        this.shareCodeInput = shareCodeInput;
        this.shareCodeInputLayout = shareCodeInputLayout;
        this.shareCodeLayout = shareCodeLayout;
        this.topScroll = topScroll;
    }

    /**
     * Each view reference is assigned once in the constructor and is never reassigned.
     */
    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat bottomAction;
    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat consentLayout;
    @NonNull
    public final com.google.android.material.textview.MaterialTextView consentText1;
    @NonNull
    public final com.google.android.material.textview.MaterialTextView consentText2;
    @NonNull
    public final com.google.android.material.textview.MaterialTextView consentText3;
    @NonNull
    public final com.google.android.material.progressindicator.CircularProgressIndicator dgCaptchaProgress;
    @NonNull
    public final com.google.android.material.button.MaterialButton proceedButton;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText shareCodeInput;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout shareCodeInputLayout;
    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat shareCodeLayout;
    @NonNull
    public final androidx.core.widget.NestedScrollView topScroll;
    /**
     * Written by the subclass's setViewModel and read during binding passes and clicks. It stays
     * null until a model is set.
     */
    protected in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel mViewModel;

    /**
     * Implementations store the model and mark the binding dirty, so views update on the next
     * pass.
     */
    public abstract void setViewModel(@Nullable in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel viewModel);
    @Nullable
    public in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ShareCodeScreenBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, null);
    }
    @NonNull
    @Deprecated
    public static ShareCodeScreenBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the share_code_screen layout and returns its binding, which is
        // cast here to this type.
        return (ShareCodeScreenBinding) ViewDataBinding.inflateInternal(inflater, in.torvenor.sdk.kyc.R.layout.share_code_screen, root, attachToRoot, component);
    }
    @NonNull
    public static ShareCodeScreenBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Inflates without a parent, so the returned root view is not attached anywhere.
        return inflate(inflater, null);
    }
    @NonNull
    @Deprecated
    public static ShareCodeScreenBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return (ShareCodeScreenBinding) ViewDataBinding.inflateInternal(inflater, in.torvenor.sdk.kyc.R.layout.share_code_screen, null, false, component);
    }
    /**
     * Binds an already inflated share_code_screen root view, with no binding component.
     */
    public static ShareCodeScreenBinding bind(@NonNull android.view.View view) {
        return bind(view, null);
    }
    @Deprecated
    public static ShareCodeScreenBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The cast assumes the view comes from share_code_screen, since that layout id is passed
        // along.
        return (ShareCodeScreenBinding) ViewDataBinding.bind(component, view, in.torvenor.sdk.kyc.R.layout.share_code_screen);
    }
}
