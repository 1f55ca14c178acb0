/*
 * Shows the share-code screen and copies the view model's share code into the input every 400 ms
 * on a view-scoped loop. Resume, focus changes on the input, and an input still focused on any
 * tick each ask the view model to focus the share code. The binding and the focus listener exist
 * only between onViewCreated and onDestroyView.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.databinding.ShareCodeScreenBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Screen asking the user for the share code.
internal class ShareCodeScreen :
    OKycScreenFragment(R.layout.share_code_screen), View.OnFocusChangeListener {

    /**
     * Non-null only while the view exists. Callers must handle null.
     */
    var binding: ShareCodeScreenBinding? = null
        private set

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        // Forced onto the main dispatcher and run whatever the value of hasFocus.
        lifecycleScope.launch(Dispatchers.Main) {
            viewModel.focusShareCode()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.focusShareCode()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ShareCodeScreenBinding.bind(view)
        binding?.viewModel = viewModel
        binding?.shareCodeInput?.onFocusChangeListener = this
        // Periodically keeps the input in sync with the view model's share code value.
        viewLifecycleOwner.lifecycleScope.launch {
            // At most 9999 ticks of 400 ms, about 67 minutes, unless the view lifecycle scope is
            // cancelled first.
            repeat(9999) {
                delay(400)
                with(binding) {
                    this?.shareCodeInput?.isPressed = true
                    val shareCode = viewModel.shareCode.get()
                    if (shareCode != null) {
                        // A null share code leaves the field as is. The cursor is moved to the end
                        // after each copy.
                        this?.shareCodeInput?.setText(shareCode)
                        this?.shareCodeInput?.setSelection(shareCode.length)
                    }
                }
                // Checked on every tick, so a focused field prompts the view model every 400 ms.
                if (binding?.shareCodeInput?.isFocused == true) {
                    viewModel.focusShareCode()
                }
            }
        }
    }

    override fun onDestroyView() {
        // The listener is detached while the input is still reachable through the binding.
        binding?.shareCodeInput?.onFocusChangeListener = null
        binding = null
        super.onDestroyView()
    }
}
