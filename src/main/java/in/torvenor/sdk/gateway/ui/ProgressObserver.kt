/*
 * Turns each ObservableInt progress change into UI work on the main thread inside the fragment
 * lifecycle's coroutine scope. It sets the bar's progress and restarts its animation. At 100 or
 * above it hides the bar and overlay, stops and disables pull-to-refresh, clears the loading text
 * and cancels the fragment's timeout.
 */
package `in`.torvenor.sdk.gateway.ui

import android.animation.ValueAnimator
import android.view.View
import androidx.databinding.Observable
import androidx.databinding.ObservableInt
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Owns the top progress bar, the pull-to-refresh spinner, and the loading spinner overlay.
// While loading, the overlay is shown only when isTorvenorPage() is true.
internal class ProgressObserver(private val fragment: WebviewFragment) : Observable.OnPropertyChangedCallback() {
    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        // The value is read before launching, so the coroutine uses the progress from the moment
        // of the callback.
        val _progress = (sender as ObservableInt).get()

        fragment.lifecycle.coroutineScope.launch(Dispatchers.Main) {
            fragment.binding?.progressBar?.apply {
                setProgress(_progress.toFloat())
            }

            fragment.binding?.progressBar?.apply {
                // Cancels any running animation so two animators never write progress at once.
                animator?.cancel()
                // Animates the bar's progress from its current value to 1f over one second,
                // redrawing every frame.
                animator = ValueAnimator
                    .ofFloat(progress, 1f)
                    .setDuration(1000)

                animator?.addUpdateListener { valueAnimator ->
                    progress = valueAnimator.animatedValue as Float
                    invalidate()
                }
                animator?.start()
            }

            fragment.binding?.progressBar?.visibility = if (_progress < 100) {
                View.VISIBLE
            } else {
                View.GONE
            }

            if (_progress >= 100) {
                fragment.binding?.swipeRefreshContainer?.isRefreshing = false
                // Once loading completes, pull-to-refresh is switched off.
                fragment.binding?.swipeRefreshContainer?.isEnabled = false
                fragment.binding?.progressBarLayout?.visibility = View.GONE
                fragment.binding?.loadingMsgText?.text = ""
                fragment.timeout?.cancel()
            } else {
                // Below 100 the overlay shows only when isTorvenorPage() is true.
                fragment.binding?.progressBarLayout?.visibility = if (fragment.isTorvenorPage()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }
}
