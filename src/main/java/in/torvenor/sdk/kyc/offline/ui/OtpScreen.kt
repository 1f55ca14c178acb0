/*
 * Shows the OTP entry screen and binds its layout to the shared view model. Focus changes on the
 * input, resume, and an already focused input at view creation all ask the view model to focus the
 * OTP code. A view-scoped loop copies the model's OTP into the input every 400 ms. While the
 * screen is started, changes to the main message appear as a long Snackbar.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import android.os.Bundle
import android.view.View
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.databinding.OtpScreenBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class OtpScreen :
OKycScreenFragment(R.layout.otp_screen), View.OnFocusChangeListener {

    /**
     * Non-null only between onViewCreated and onDestroyView, so every reader must handle null.
     */
    var binding: OtpScreenBinding? = null
        private set

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        // Runs whatever the value of hasFocus, and is dropped if the fragment's lifecycle ends
        // first.
        lifecycleScope.launch {
            viewModel.focusOtpCode()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.focusOtpCode()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = OtpScreenBinding.bind(view)
        binding?.viewModel = viewModel
        binding?.otpInput?.onFocusChangeListener = this
        // Periodically keeps the input in sync with the view model's OTP value.
        viewLifecycleOwner.lifecycleScope.launch {
            // At most 9999 ticks of 400 ms, about 67 minutes, unless the view's lifecycle
            // scope is cancelled first.
            repeat(9999) {
                delay(400)
                with(binding) {
                    this?.otpInput?.isPressed = true
                    val otp = viewModel.otp.get()
                    if (otp != null) {
                        // A null OTP leaves the field untouched. Setting text moves the cursor, so
                        // it is placed back at the end.
                        this?.otpInput?.setText(otp)
                        this?.otpInput?.setSelection(otp.length)
                    }
                }
            }
        }
        // The listener only reports later focus changes, so focus already held at creation is
        // handled here.
        if (binding?.otpInput?.isFocused == true) {
            viewModel.focusOtpCode()
        }
    }

    override fun onDestroyView() {
        // Dropping the binding releases the destroyed views. Any later reader then sees null.
        binding = null
        super.onDestroyView()
    }

    private val otpMessageChangeCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // The cast assumes an ObservableField. Any other Observable sender throws.
            val otpMessage = (sender as ObservableField<*>).get()
            if (otpMessage != null) {
                binding?.otpRootView?.let {
                    Snackbar.make(it, otpMessage.toString(), Snackbar.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Added on start and removed on stop, so messages appear only while the screen is visible
        // and the callback is never registered twice.
        viewModel.mainMessage.addOnPropertyChangedCallback(otpMessageChangeCallback)
    }

    override fun onStop() {
        viewModel.mainMessage.removeOnPropertyChangedCallback(otpMessageChangeCallback)
        super.onStop()
    }

}
