/*
 * Reacts to text edits, with the mode number a choosing the behaviour and the object b cast to
 * suit that mode. In mode 0, every onTextChanged call is passed to an inverse binding listener, so
 * a two-way binding reads the new text back. In the other modes only afterTextChanged acts: when
 * the text length falls outside the accepted range, it clears and re-enables a consent checkbox
 * and disables the action controls of the activity held in b. The mode is fixed at construction,
 * so one class serves several unrelated watchers.
 */
package androidx.databinding.adapters;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.databinding.InverseBindingListener;

import com.ixrotia.egov.esignaar.BiometricActivityPieSupport;
import com.ixrotia.egov.esignaar.FaceAuthenticationActivity;
import com.ixrotia.egov.esignaar.IrisAuthenticationActivity;
import com.ixrotia.egov.esignaar.WithoutOTGSupportBiometricActivity;

public final class b implements TextWatcher {
    /**
     * Mode selector: 0 is the binding listener, 1 to 3 pick specific activity types, and any other
     * value takes the default branch; it must match the runtime type of b, or the casts below
     * throw ClassCastException.
     */
    public final int a;
    /**
     * May be null only in mode 0, where onTextChanged checks it; the other modes dereference it
     * without a check once their length test lets them through.
     */
    public final Object b;

    public b(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    private final void a(Editable editable) {}

    private final void b(int start, int before, int count, CharSequence text) {}

    private final void c(int start, int before, int count, CharSequence text) {}

    private final void d(int start, int before, int count, CharSequence text) {}

    private final void e(int start, int before, int count, CharSequence text) {}

    private final void f(int start, int before, int count, CharSequence text) {}

    private final void g(int start, int before, int count, CharSequence text) {}

    private final void h(int start, int before, int count, CharSequence text) {}

    private final void i(int start, int before, int count, CharSequence text) {}

    private final void j(int start, int before, int count, CharSequence text) {}

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        // Every mode except 0 applies the same length test: empty text, exactly 12 characters, or
        // 16 and more leave the screen unchanged, while lengths 1 to 11 and 13 to 15 reset
        // consent; for example 14 characters reset it and 12 do not.
        switch (a) {
            case 0:
                return;
            case 1:
                if (editable.length() == 0) {
                    return;
                }
                // Trace: the left side is true for lengths up to 12 and from 16, and the right
                // side keeps only lengths of 12 and more, so only 12 and 16+ return here.
                if ((editable.toString().length() <= 12 || editable.toString().length() >= 16) && editable.toString().length() >= 12) {
                    return;
                }
                BiometricActivityPieSupport biometricActivityPieSupport = (BiometricActivityPieSupport) this.b;
                // Consent is unchecked but stays enabled while the buttons and selectors are
                // disabled, so the user must consent again before any capture or authentication.
                biometricActivityPieSupport.consentCheckBox.setChecked(false);
                biometricActivityPieSupport.consentCheckBox.setEnabled(true);
                biometricActivityPieSupport.authButton.setEnabled(false);
                biometricActivityPieSupport.captureButton.setEnabled(false);
                biometricActivityPieSupport.deviceSelector.setEnabled(false);
                biometricActivityPieSupport.fingerSelector.setEnabled(false);
                return;
            case 2:
                if (editable.length() == 0) {
                    return;
                }
                if ((editable.toString().length() <= 12 || editable.toString().length() >= 16) && editable.toString().length() >= 12) {
                    return;
                }
                FaceAuthenticationActivity faceAuthenticationActivity = (FaceAuthenticationActivity) this.b;
                faceAuthenticationActivity.consentCheckBox.setChecked(false);
                faceAuthenticationActivity.authButton.setEnabled(false);
                faceAuthenticationActivity.consentCheckBox.setEnabled(true);
                return;
            case 3:
                if (editable.length() == 0) {
                    return;
                }
                if ((editable.toString().length() <= 12 || editable.toString().length() >= 16) && editable.toString().length() >= 12) {
                    return;
                }
                IrisAuthenticationActivity irisAuthenticationActivity = (IrisAuthenticationActivity) this.b;
                irisAuthenticationActivity.consentCheckBox.setChecked(false);
                irisAuthenticationActivity.authButton.setEnabled(false);
                irisAuthenticationActivity.consentCheckBox.setEnabled(true);
                return;
            default:
                if (editable.length() == 0) {
                    return;
                }
                if ((editable.toString().length() <= 12 || editable.toString().length() >= 16) && editable.toString().length() >= 12) {
                    return;
                }
                WithoutOTGSupportBiometricActivity withoutOTGSupportBiometricActivity = (WithoutOTGSupportBiometricActivity) this.b;
                withoutOTGSupportBiometricActivity.consentCheckBox.setChecked(false);
                withoutOTGSupportBiometricActivity.consentCheckBox.setEnabled(true);
                withoutOTGSupportBiometricActivity.authButton.setEnabled(false);
                withoutOTGSupportBiometricActivity.captureButton.setEnabled(false);
                // On two specific device model strings, the device spinner is forced to its first
                // entry and locked, its selected view included; on any other model only the device
                // selector is disabled.
                if (withoutOTGSupportBiometricActivity.deviceModel.equalsIgnoreCase("SUNMI P2") || withoutOTGSupportBiometricActivity.deviceModel.equalsIgnoreCase("PAX")) {
                    withoutOTGSupportBiometricActivity.deviceSpinner.setSelection(0);
                    withoutOTGSupportBiometricActivity.deviceSpinner.getSelectedView().setEnabled(false);
                    withoutOTGSupportBiometricActivity.deviceSpinner.setEnabled(false);
                    return;
                } else {
                    withoutOTGSupportBiometricActivity.deviceSelector.setEnabled(false);
                    return;
                }
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The switch has no cases, so no mode reacts before a change.
        switch (a) {
        }
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only mode 0 acts here, reporting each change to the listener so the bound property is
        // refreshed; a null listener is ignored.
        switch (a) {
            case 0:
                InverseBindingListener listener = (InverseBindingListener) this.b;
                if (listener != null) {
                    listener.onChange();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
