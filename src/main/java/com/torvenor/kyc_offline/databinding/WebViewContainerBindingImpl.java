/*
 * Drives the host screen's progress bar and info text from OkycViewModel. Observable fields are
 * registered under local ids 0 to 4 (isLoading, isVerified, pendingMessage, currentScreen,
 * infoText), a change ORs the matching bit into mDirtyFlags, and executeBindings recomputes only
 * what those bits touch. Bit 0x20 marks a new view model and 0x40 a full refresh, while bits from
 * 0x80 up are per-pass marks that chain one derived condition to the next. The bar is visible when
 * the screen is AADHAAR and the image is missing or loading is on, or when the screen is OTP and
 * isVerified is true, and gone otherwise.
 */
package com.torvenor.kyc_offline.databinding;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.fragment.app.FragmentContainerView;

import com.torvenor.kyc_offline.R;
import in.torvenor.sdk.kyc.offline.OkycScreen;
import com.torvenor.kyc_offline.viewmodel.OkycViewModel;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

public final class WebViewContainerBindingImpl extends WebViewContainerBinding  {

    /**
     * Lists views with ids but no bound expression in slots 3 to 6; slots 0 to 2 hold the root,
     * the info text view and the progress bar.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.web_view_container, 3);
        sViewsWithIds.put(R.id.topLayout, 4);
        sViewsWithIds.put(R.id.powered_by, 5);
        sViewsWithIds.put(R.id.okyc_container, 6);
    }
    // state
    public long mDirtyFlags = -1L;
    // views
    public final MaterialTextView mboundView1;

    public WebViewContainerBindingImpl(final View _root) {
        // 7 is the slot count, indices 0 to 6, matching the casts in the private constructor.
        this(_root, mapBindings(null, _root, 7, null, sViewsWithIds));
    }

    private WebViewContainerBindingImpl(final View _root, final Object[] bindings) {
        // Slot 5 (powered_by) is located by mapBindings but kept in no field.
        super(null, _root
            , (FragmentContainerView) bindings[6], (LinearProgressIndicator) bindings[2], (RelativeLayout) bindings[4], (FragmentContainerView) bindings[3]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Held only in this class; it receives infoText in executeBindings.
        this.mboundView1 = (MaterialTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(_root);
        // Runs last so the first pass sees the full-refresh bit 0x40 and evaluates every binding.
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // 0x40 alone suffices because each mask executeBindings tests on a view model field
            // (0x7f, 0x6f, 0x70) includes it.
            mDirtyFlags = 64L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // variable id 4 is the view model
        if (4 == variableId) {
            // Delegates so the flag, notification and rebind happen the same way whether the model
            // arrives here or through a direct setViewModel call.
            setViewModel((OkycViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setViewModel(final OkycViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x20 lies in both 0x6f and 0x70, so the next pass recomputes the progress bar and
            // the info text and registers the new model's observables.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Cases must match the local ids given to updateRegistration: 0 isLoading, 1 isVerified, 2
        // pendingMessage, 3 currentScreen, 4 infoText.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsLoading((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelIsVerified((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelPendingMessage((ObservableField) object, fieldId);
            case 3 :
                return onChangeViewModelCurrentScreen((ObservableField) object, fieldId);
            case 4 :
                return onChangeViewModelResultMessage((ObservableField) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsLoading(ObservableBoolean ViewModelIsLoading, int fieldId) {
        // Only fieldId 0, a change of the whole observable, marks the bit; other property ids
        // return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsVerified(ObservableBoolean ViewModelIsVerified, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPendingMessage(ObservableField ViewModelPendingMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCurrentScreen(ObservableField ViewModelCurrentScreen, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelResultMessage(ObservableField ViewModelResultMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Copying and zeroing under the lock lets a change during this pass set new bits and
        // trigger another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        OkycViewModel viewModel = mViewModel;
        boolean pendingMessageMissing;
        String viewModelResultMessageGetValue;

        if ((dirtyFlags & 0x7fL) != 0L) {
            // 0x6f is every input of the progress bar: isLoading, isVerified, pendingMessage,
            // currentScreen, a new model or a full refresh; infoText (0x10) is the one base bit
            // left out.
            long pendingFlags = dirtyFlags & 0x6fL;
            if (pendingFlags != 0L) {
                ObservableField<Object> viewModelPendingMessage;
                if (viewModel != null) {
                    viewModelPendingMessage = viewModel.pendingMessage;
                } else {
                    viewModelPendingMessage = null;
                }
                updateRegistration(2, viewModelPendingMessage);
                // A null observable counts as a missing image.
                pendingMessageMissing = (viewModelPendingMessage != null ? (Bitmap) viewModelPendingMessage.get() : null) == null;
                if (pendingFlags != 0L) {
                    // 0x8000 means the image exists and isLoading must be consulted; a missing
                    // image already counts as waiting, so it needs no further read.
                    if (pendingMessageMissing) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
            } else {
                pendingMessageMissing = false;
            }
            // 0x70 covers infoText, a new model or a full refresh.
            if ((dirtyFlags & 0x70L) != 0L) {
                ObservableField<String> viewModelResultMessage;
                if (viewModel != null) {
                    viewModelResultMessage = viewModel.infoText;
                } else {
                    viewModelResultMessage = null;
                }
                updateRegistration(4, viewModelResultMessage);
                if (viewModelResultMessage != null) {
                    viewModelResultMessageGetValue = viewModelResultMessage.get();
                } else {
                    viewModelResultMessageGetValue = null;
                }
            } else {
                viewModelResultMessageGetValue = null;
            }
        } else {
            pendingMessageMissing = false;
            viewModelResultMessageGetValue = null;
        }
        // loading or no image yet
        boolean waiting;
        // isLoading is read and registered only when an image exists, since a missing image forces
        // waiting true below anyway.
        if ((dirtyFlags & 0x8000L) != 0L) {
            ObservableBoolean viewModelIsLoading;
            if (viewModel != null) {
                viewModelIsLoading = viewModel.isLoading;
            } else {
                viewModelIsLoading = null;
            }
            updateRegistration(0, viewModelIsLoading);
            // A null isLoading observable counts as not loading, so a present image alone leaves
            // waiting false.
            if (viewModelIsLoading != null) {
                waiting = viewModelIsLoading.get();
            } else {
                waiting = false;
            }
        } else {
            waiting = false;
        }
        long waitingFlags = dirtyFlags & 0x6fL;
        if (waitingFlags != 0L) {
            // waiting ends up as image missing or isLoading true; 0x400 then requests the AADHAAR
            // check and 0x200 skips it.
            if (pendingMessageMissing) {
                waiting = true;
            }
            if (waitingFlags != 0L) {
                if (waiting) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
        } else {
            waiting = false;
        }
        ObservableField<OkycScreen> viewModelCurrentScreen;
        OkycScreen viewModelCurrentScreenGetValue;
        boolean viewModelCurrentScreenGetValueAADHAAR;
        // currentScreen is read here only while waiting, the one case where the AADHAAR result can
        // show the bar.
        if ((dirtyFlags & 0x400L) != 0L) {
            if (viewModel != null) {
                viewModelCurrentScreen = viewModel.currentScreen;
            } else {
                viewModelCurrentScreen = null;
            }
            updateRegistration(3, viewModelCurrentScreen);
            if (viewModelCurrentScreen != null) {
                viewModelCurrentScreenGetValue = viewModelCurrentScreen.get();
            } else {
                viewModelCurrentScreenGetValue = null;
            }
            viewModelCurrentScreenGetValueAADHAAR = viewModelCurrentScreenGetValue == OkycScreen.AADHAAR;
        } else {
            viewModelCurrentScreen = null;
            viewModelCurrentScreenGetValue = null;
            viewModelCurrentScreenGetValueAADHAAR = false;
        }
        long aadhaarFlags = dirtyFlags & 0x6fL;
        if (aadhaarFlags != 0L) {
            // AADHAAR now means waiting on the AADHAAR screen; 0x100 marks that case and 0x80
            // every other case, which requests the OTP check.
            if (!waiting) {
                viewModelCurrentScreenGetValueAADHAAR = false;
            }
            if (aadhaarFlags != 0L) {
                if (viewModelCurrentScreenGetValueAADHAAR) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
        } else {
            viewModelCurrentScreenGetValueAADHAAR = false;
        }
        long otpFlags = dirtyFlags & 0x80L;
        boolean viewModelCurrentScreenGetValueOTP;
        if (otpFlags != 0L) {
            if (viewModel != null) {
                viewModelCurrentScreen = viewModel.currentScreen;
            }
            updateRegistration(3, viewModelCurrentScreen);
            // With a null view model both the observable and the earlier screen value are null, so
            // OTP is false and the bar ends hidden.
            viewModelCurrentScreenGetValueOTP = (viewModelCurrentScreen != null ? viewModelCurrentScreen.get() : viewModelCurrentScreenGetValue) == OkycScreen.OTP;
            if (otpFlags != 0L) {
                if (viewModelCurrentScreenGetValueOTP) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
        } else {
            viewModelCurrentScreenGetValueOTP = false;
        }
        boolean showProgress;
        // isVerified is consulted only on the OTP screen, where it alone decides the bar.
        if ((dirtyFlags & 0x4000L) != 0L) {
            ObservableBoolean viewModelIsVerified;
            if (viewModel != null) {
                viewModelIsVerified = viewModel.isVerified;
            } else {
                viewModelIsVerified = null;
            }
            updateRegistration(1, viewModelIsVerified);
            if (viewModelIsVerified != null) {
                showProgress = viewModelIsVerified.get();
            } else {
                showProgress = false;
            }
        } else {
            showProgress = false;
        }
        // Forces false unless the OTP branch ran and matched.
        if ((dirtyFlags & 0x80L) == 0L || !viewModelCurrentScreenGetValueOTP) {
            showProgress = false;
        }
        // Example: on the AADHAAR screen pendingMessage becomes null, so 0x10000 is set, waiting
        // turns true, 0x400 reads AADHAAR and 0x100 skips the OTP check, leaving showProgress true
        // and the bar VISIBLE. When a bitmap arrives with isLoading false, waiting is false and
        // the bar becomes GONE (8).
        long visibilityFlags = dirtyFlags & 0x6fL;
        int progressVisibility;
        if (visibilityFlags != 0L) {
            if (viewModelCurrentScreenGetValueAADHAAR) {
                showProgress = true;
            }
            if (visibilityFlags != 0L) {
                dirtyFlags |= showProgress ? 4096L : 2048L;
            }
            if (!showProgress) {
                progressVisibility = 8;
            } else {
                progressVisibility = 0;
            }
        } else {
            progressVisibility = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x70L) != 0L) {
            // Written only on infoText, model or full-refresh changes; with no view model the text
            // is set to null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, viewModelResultMessageGetValue);
        }
        if ((dirtyFlags & 0x6fL) != 0L) {
            // Applied for any change among the progress inputs, even when the computed visibility
            // is the same as before.
            this.progressBar.setVisibility(progressVisibility);
        }
    }
}
