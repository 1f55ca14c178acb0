/*
 * Switches the fragment from its web view to the error layout. It hides the web view, progress bar
 * and overlay and stops the pull-to-refresh spinner, then fills the message, heading, icon and
 * tips from errorCode. After that it cancels the fragment's timeout, stops loading and tints the
 * action button from the theme. Every view step goes through the nullable binding, so with no
 * binding those steps do nothing.
 */
package `in`.torvenor.sdk.gateway.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

// Shows the error screen when the WebView cannot finish loading.
// Maps error codes to icons, heading text and human-readable tips before
// stopping the webview entirely.
internal class ErrorStateUpdate(
    private val errorCode: Int,
    private val fragment: WebviewFragment,
    private val errorMessage: String?,
) {
    operator fun invoke() {
        fragment.binding?.swipeRefreshContainer?.isRefreshing = false
        fragment.binding?.webView?.visibility = View.GONE
        fragment.binding?.progressBarLayout?.visibility = View.GONE
        fragment.binding?.progressBar?.visibility = View.GONE
        fragment.binding?.errorScreen?.errorLayout?.visibility = View.VISIBLE
        // Strips the prefix, so "net::ERR_TIMED_OUT" shows as "ERR_TIMED_OUT"; a null message sets
        // null text.
        fragment.binding?.errorScreen?.errorMessageText?.text = errorMessage?.replace("net::", "")
        // A code missing from the map sets a null heading.
        fragment.binding?.errorScreen?.errorHeadingText?.text = fragment.viewModel.errorHeadingTextMap[errorCode]
        // The icon changes only when the map has an entry, otherwise the previous drawable stays.
        fragment.viewModel.errorIconMap[errorCode]?.let {
            fragment.binding?.errorScreen?.errorIcon?.setImageDrawable(ContextCompat.getDrawable(fragment.requireContext(), it))
        }

        // Codes in neither list leave the tips text as it was.
        when (errorCode) {
            -16, -15, -14, -13, -12, -10, -9, -5, -4, -3 -> {
                fragment.binding?.errorScreen?.errorTipsText?.text = "Please check your internet connection and try again"
            }
            -11, -8, -7, -6, -2, -1 -> {
                fragment.binding?.errorScreen?.errorTipsText?.text = "Try\n   1. Please check your internet connectivity.\n   2. Turn on/off airplane mode.\n   3. Reload the page and try again."
            }
            else -> {}
        }

        fragment.timeout?.cancel()

        fragment.binding?.webView?.stopLoading()
        val buttonPrimaryColor = fragment.torvenorViewModel.config?.theme?.primaryColor
        // primaryColor is used as a color resource id and applied only when positive.
        if (buttonPrimaryColor != null && buttonPrimaryColor > 0) {
            val colorState = ContextCompat.getColorStateList(fragment.requireContext(), buttonPrimaryColor)
            fragment.binding?.errorScreen?.errorActionButton?.let { fab ->
                ViewCompat.setBackgroundTintList(
                    fab,
                    colorState
                )
            }
        }

        // Also support hex colors from the theme
        val primaryHex = fragment.torvenorViewModel.config?.theme?.primaryColorHex
        // This runs after the resource tint, so a non-empty hex color overrides it.
        if (!primaryHex.isNullOrEmpty()) {
            val color = Color.parseColor(primaryHex)
            val cs = ColorStateList.valueOf(color)
            fragment.binding?.errorScreen?.errorActionButton?.let { fab ->
                ViewCompat.setBackgroundTintList(
                    fab,
                    cs
                )
            }
        }
    }
}
