/*
 * Drives the countdowns on the OTP and web-view screens, with one class serving four uses chosen
 * by mode. Modes 0 and 1 work on an OtpDialogClickListener's activity, mode 2 works on an
 * OtpVerifyResponseListener reached through a wrapper's b field, and mode 3 works on a
 * WebviewFragment. onTick shows the remaining seconds in the activity's info text, and onFinish
 * hides that text and re-enables whichever controls the countdown held back. The mode fixes how
 * target is cast, so each mode must be paired with the matching target type.
 */
package com.ixrotia.egov.esignaar;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.torvenor.sdk.gateway.ui.WebviewFragment;

public final class OtpCountdownTimer extends CountDownTimer {
    /**
     * Selects the branch in both callbacks; the first constructor takes it from the caller, and
     * the second always sets 3.
     */
    public final int mode;
    public final Object target;

    /**
     * Runs 30 seconds with a tick every second.
     */
    public OtpCountdownTimer(int i, DialogInterface.OnClickListener onClickListener) {
        super(30000L, 1000L);
        this.mode = i;
        this.target = onClickListener;
    }

    @Override
    public final void onFinish() {
        switch (this.mode) {
            case 0:
                OtpDialogClickListener otpDialogClickListener = (OtpDialogClickListener) this.target;
                // Hides the info text and re-enables resend only while fewer than three resends
                // have been counted; once resendCount reaches 3 the button stays off.
                otpDialogClickListener.activity.infoText.setVisibility(8);
                OTPActivity otpActivity = otpDialogClickListener.activity;
                int i2 = otpActivity.resendCount;
                View view = otpActivity.resendButton;
                if (i2 < 3) {
                    view.setEnabled(true);
                } else {
                    view.setEnabled(false);
                }
                // Resets the left and right button margins to 50/40/25/0 and 0/40/50/0 pixels once
                // the countdown text is gone.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) otpDialogClickListener.activity.leftButton.getLayoutParams();
                layoutParams.setMargins(50, 40, 25, 0);
                otpDialogClickListener.activity.leftButton.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) otpDialogClickListener.activity.rightButton.getLayoutParams();
                layoutParams2.setMargins(0, 40, 50, 0);
                otpDialogClickListener.activity.rightButton.setLayoutParams(layoutParams2);
                return;
            case 1:
                OtpDialogClickListener otpDialogClickListener2 = (OtpDialogClickListener) this.target;
                // Ends the generate-OTP wait by hiding the info text and unlocking both the
                // generate button and the input field.
                otpDialogClickListener2.activity.infoText.setVisibility(8);
                OTPActivity oTPActivity2 = otpDialogClickListener2.activity;
                oTPActivity2.generateOtpButton.setEnabled(true);
                oTPActivity2.aadhaarInput.setEnabled(true);
                return;
            case 2:
                // Reaches the same end state as mode 0, except that resend is always re-enabled,
                // with no count check.
                androidx.biometric.y wrapper = (androidx.biometric.y) this.target;
                ((OtpVerifyResponseListener) wrapper.b).activity.infoText.setVisibility(8);
                ((OtpVerifyResponseListener) wrapper.b).activity.resendButton.setEnabled(true);
                LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) ((OtpVerifyResponseListener) wrapper.b).activity.leftButton.getLayoutParams();
                layoutParams3.setMargins(50, 40, 25, 0);
                ((OtpVerifyResponseListener) wrapper.b).activity.leftButton.setLayoutParams(layoutParams3);
                LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) ((OtpVerifyResponseListener) wrapper.b).activity.rightButton.getLayoutParams();
                layoutParams4.setMargins(0, 40, 50, 0);
                ((OtpVerifyResponseListener) wrapper.b).activity.rightButton.setLayoutParams(layoutParams4);
                return;
            default:
                // Web-view timeout: the binding may be null, so each view step is skipped when the
                // view is absent, but the error is reported either way.
                WebviewFragment webviewFragment = (WebviewFragment) this.target;
                in.torvenor.sdk.gateway.databinding.WebviewBinding binding = webviewFragment.getBinding();
                SwipeRefreshLayout swipeRefreshLayout = binding != null ? binding.swipeRefreshContainer : null;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(true);
                }
                in.torvenor.sdk.gateway.databinding.WebviewBinding binding2 = webviewFragment.getBinding();
                if (binding2 != null) {
                    WebView webView = binding2.webView;
                    if (webView != null) {
                        webView.stopLoading();
                    }
                }
                // Reports error code -8 with the connection-timed-out text after loading has been
                // stopped.
                webviewFragment.showWebViewError(-8, "net::ERR_CONNECTION_TIMED_OUT");
                return;
        }
    }

    /**
     * Runs 40 seconds with a tick every 10 seconds; in mode 3 those ticks do nothing, so only
     * onFinish has an effect.
     */
    public OtpCountdownTimer(WebviewFragment webviewFragment) {
        super(40000L, 10000L);
        this.mode = 3;
        this.target = webviewFragment;
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long j) {
        switch (this.mode) {
            case 0:
                OtpDialogClickListener otpDialogClickListener = (OtpDialogClickListener) this.target;
                OTPActivity otpActivity = otpDialogClickListener.activity;
                int i = otpActivity.resendCount;
                OTPActivity activity = otpDialogClickListener.activity;
                if (i < 3) {
                    activity.infoText.setVisibility(0);
                    // The seconds shown are j / 1000 with integer division, so 29,400 ms left
                    // reads as 29. Remaining attempts are 3 minus resendAttempts, which gives 2
                    // after the first resend.
                    otpActivity.infoText.setText(Html.fromHtml("<b>Info !</b><br>" + ("Resend attempts remaining " + (3 - otpDialogClickListener.activity.resendAttempts) + ".") + "<br>" + ("Resend OTP will be enabled in " + j / 1000 + " seconds.")));
                } else {
                    // Once resendCount reaches 3, only the remaining-attempts line is shown,
                    // without a countdown.
                    activity.infoText.setVisibility(0);
                    otpActivity.infoText.setText(Html.fromHtml("<b>Info !</b><br>" + ("Resend attempts remaining " + (3 - otpDialogClickListener.activity.resendAttempts) + ".")));
                }
                otpDialogClickListener.activity.infoText.setTextColor(-16776961);
                return;
            case 1:
                OtpDialogClickListener otpDialogClickListener2 = (OtpDialogClickListener) this.target;
                otpDialogClickListener2.activity.infoText.setVisibility(0);
                // Shows the seconds left until generate-OTP unlocks.
                otpDialogClickListener2.activity.infoText.setText(Html.fromHtml("<b>Info !</b><br>" + ("Generate OTP will be enabled in " + j / 1000 + " seconds.") + "<br>"));
                otpDialogClickListener2.activity.infoText.setTextColor(-16776961);
                return;
            case 2:
                // Mode 2 shows only the resend countdown, with no remaining-attempts line.
                androidx.biometric.y wrapper = (androidx.biometric.y) this.target;
                ((OtpVerifyResponseListener) wrapper.b).activity.infoText.setVisibility(0);
                ((OtpVerifyResponseListener) wrapper.b).activity.infoText.setText(Html.fromHtml("<b>Info !</b><br>" + ("Resend OTP will be enabled in " + j / 1000 + " seconds.")));
                ((OtpVerifyResponseListener) wrapper.b).activity.infoText.setTextColor(-16776961);
                return;
            default:
                return;
        }
    }
}
