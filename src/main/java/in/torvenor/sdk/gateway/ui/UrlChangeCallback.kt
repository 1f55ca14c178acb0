package `in`.torvenor.sdk.gateway.ui

import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.lifecycle.coroutineScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * An [OnPropertyChangedCallback] that listens for changes to a string held by an [ObservableField].
 *
 * When the value changes, it shows the new value in the loading message [TextView]
 * of the associated [WebviewFragment].
 *
 * @param fragment The [WebviewFragment] that this callback interacts with to update the UI.
 */
class UrlChangeCallback (private val fragment: WebviewFragment) :
    Observable.OnPropertyChangedCallback() {
    /**
     * Called when a property that the callback is registered for has been changed.
     *
     * This method reads the new string value and launches a coroutine on the main thread
     * that sets it as the text of the `loadingMsgText` [TextView] within the [WebviewFragment].
     *
     * @param sender The `Observable` object that is the source of the change (typically the `ObservableField<String>` in the view model).
     * @param propertyId The identifier of the property that has been changed.
     */
    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        // The value is read synchronously at notification time. A null or non-String value makes
        // the cast throw before any coroutine starts.
        val url = (sender as ObservableField<*>).get() as String
        // The text is applied on the main thread and is dropped if the fragment lifecycle is
        // destroyed first.
        fragment.lifecycle.coroutineScope.launch(Dispatchers.Main) {
            fragment.binding?.loadingMsgText?.text = url
        }

    }
}
