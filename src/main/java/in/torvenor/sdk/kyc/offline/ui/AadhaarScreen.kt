/*
 * Binds the layout to the view model shared across the activity, keeps one of two text fields
 * drawn as pressed with its cursor at the end, and shows a Snackbar when either of two view-model
 * messages changes. Each loop reads the view-model focus flags as shared state, and a loop stops
 * once the other loop clears its flag. Control starts in onViewCreated, which binds the views,
 * registers this fragment as the focus listener and may start the Aadhaar loop. After that,
 * onFocusChange swaps the single focusJob, and onStart and onStop add and remove the message
 * callback.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import android.os.Bundle
import android.view.View
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.lifecycle.coroutineScope
import com.google.android.material.snackbar.Snackbar
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.databinding.AadhaarScreenBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AadhaarScreen : OKycScreenFragment(R.layout.aadhaar_screen), View.OnFocusChangeListener {

    /**
     * Non-null only between onViewCreated and onDestroyView; every use goes through a safe call,
     * so work done outside that window does nothing.
     */
    var binding: AadhaarScreenBinding? = null
        private set

    /**
     * Holds the loop currently running, so that starting a new one can cancel the old one first.
     */
    private var focusJob: Job? = null

    /**
     * Clearing the captcha flag first makes a running captcha loop exit at its next check. The
     * loop runs at most 9999 passes of 400 ms (about 67 minutes) and is cancelled with the
     * fragment's view lifecycle.
     */
    private fun cursorFocusAadhaarCode() = viewLifecycleOwner.lifecycle.coroutineScope.launch {
        viewModel.captchaFieldFocus.set(false)
        viewModel.aadhaarFieldFocus.set(true)
        viewModel.focusAadhaarCode()
        // Keep re-asserting the pressed state and cursor position while the field holds focus
        for (i in 0 until 9999) {
            if (!viewModel.aadhaarFieldFocus.get()) break
            // The flag is checked before the delay, so a flag cleared during the delay still lets
            // one more pass update the views.
            delay(400L)
            binding?.captchaEt?.let {
                it.isPressed = false
            }
            binding?.aadhaarEt?.let {
                it.isPressed = true
                val aadhaarStr = viewModel.aadhaar.get()
                if (aadhaarStr != null) {
                    // The view-model value is written back into the field, and the cursor moves to
                    // its end; for example, a 12-character value puts it at position 12.
                    binding?.aadhaarEt?.setText(aadhaarStr)
                    binding?.aadhaarEt?.setSelection(aadhaarStr.length)
                }
            }
        }
    }

    /**
     * Mirrors cursorFocusAadhaarCode with the roles swapped, so clearing the Aadhaar flag ends
     * that loop at its next check.
     */
    private fun cursorFocusCaptcha() = viewLifecycleOwner.lifecycle.coroutineScope.launch {
        viewModel.aadhaarFieldFocus.set(false)
        viewModel.captchaFieldFocus.set(true)
        viewModel.focusCaptchaCode()
        // Keep re-asserting the pressed state and cursor position while the field holds focus
        for (i in 0 until 9999) {
            if (!viewModel.captchaFieldFocus.get()) break
            delay(400L)
            binding?.aadhaarEt?.let {
                it.isPressed = false
            }
            binding?.captchaEt?.let {
                it.isPressed = true
                val captchaStr = viewModel.captcha.get()
                if (captchaStr != null) {
                    binding?.captchaEt?.setText(captchaStr)
                    binding?.captchaEt?.setSelection(captchaStr.length)
                }
            }
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Only gaining focus starts the loop for that field, replacing any loop still running.
        if (!hasFocus) return
        when (v?.id) {
            binding?.aadhaarEt?.id -> {
                focusJob?.cancel()
                focusJob = cursorFocusAadhaarCode()
            }
            binding?.captchaEt?.id -> {
                focusJob?.cancel()
                focusJob = cursorFocusCaptcha()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on the fragment's lifecycle, not the view's, and asks for Aadhaar focus again on
        // every resume.
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            viewModel.focusAadhaarCode()
        }
    }

    private val otpMessageChangeCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // Both message fields share this callback, and a null value shows no Snackbar.
            val message = (sender as ObservableField<*>).get() ?: return
            binding?.rootView?.let {
                Snackbar.make(it, message.toString(), Snackbar.LENGTH_LONG).show()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Pairing this with onStop limits Snackbars to the time the fragment is started.
        viewModel.otpMessage.addOnPropertyChangedCallback(otpMessageChangeCallback)
        viewModel.mainMessage.addOnPropertyChangedCallback(otpMessageChangeCallback)
    }

    override fun onStop() {
        viewModel.otpMessage.removeOnPropertyChangedCallback(otpMessageChangeCallback)
        viewModel.mainMessage.removeOnPropertyChangedCallback(otpMessageChangeCallback)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = AadhaarScreenBinding.bind(view)
        binding?.viewModel = viewModel

        binding?.aadhaarEt?.onFocusChangeListener = this
        binding?.captchaEt?.onFocusChangeListener = this

        viewModel.validatingOtp.set(false)
        // The flag is set before the loop starts, so the loop's first check passes.
        viewModel.aadhaarFieldFocus.set(true)
        binding?.aadhaarEt?.let {
            it.isPressed = true
            // isPressed was just set to true, so whether the loop starts depends only on the view
            // model already holding an Aadhaar value.
            if (viewModel.aadhaar.get() != null && it.isPressed) {
                focusJob?.cancel()
                focusJob = cursorFocusAadhaarCode()
            }
        }
    }

    override fun onDestroyView() {
        // The running loop lives in the view-lifecycle scope, which cancels it when the view is
        // destroyed.
        focusJob = null
        binding = null
        super.onDestroyView()
    }

}
