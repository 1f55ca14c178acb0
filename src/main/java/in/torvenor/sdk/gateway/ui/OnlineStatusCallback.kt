package `in`.torvenor.sdk.gateway.ui

import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.coroutineScope

import `in`.torvenor.sdk.gateway.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * An [OnPropertyChangedCallback] that listens for changes to the online status of the device.
 *
 * This callback observes an [ObservableBoolean] that represents the current network connectivity status.
 * When the online status changes, it updates the UI elements (the status message, its background color
 * and its visibility) within the provided [WebviewFragment].
 *
 * @param fragment The [WebviewFragment] that this callback interacts with to update the UI.
 */
class OnlineStatusCallback(private val fragment: WebviewFragment) :
    Observable.OnPropertyChangedCallback() {
    /**
     * Called when a property that the callback is registered for has been changed.
     *
     * This method launches a coroutine on the main thread that casts `sender` to an `ObservableBoolean`,
     * reads the updated online status and then sets the "back online" or "no internet connection" message,
     * changes the background color and hides the status view when online or shows it when offline.
     *
     * @param sender The `Observable` object that is the source of the change (typically the `ObservableBoolean` in the view model).
     * @param propertyId The identifier of the property that has been changed.
     */
    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        // UI work is posted to the main thread and bound to the fragment's lifecycle scope, so it
        // is cancelled once that lifecycle is destroyed.
        fragment.lifecycle.coroutineScope.launch(Dispatchers.Main) {
            // Valid only when registered on an ObservableBoolean. Any other sender throws
            // ClassCastException inside the coroutine.
            val observableBoolean = sender as ObservableBoolean

            // The value is read when the coroutine runs, not when the change was notified.
            val isOnline = observableBoolean.get()

            fragment.binding?.internetText?.text = fragment.getString(
                if (isOnline) R.string.back_online else R.string.no_internet_connection
            )

            fragment.binding?.toolbarLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    if (isOnline) R.color.green else R.color.red
                )
            )

            // The bar shows only while offline. Text and colour are set in both states, so the
            // online values are applied before the bar is hidden.
            fragment.binding?.toolbarLayout?.visibility = if (isOnline) View.GONE else View.VISIBLE
        }

    }
}
