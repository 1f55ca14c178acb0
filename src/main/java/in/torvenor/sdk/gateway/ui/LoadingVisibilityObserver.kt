/*
 * Shows the progress overlay when an ObservableBoolean turns true and hides it when false, running
 * the change on the main thread inside the fragment lifecycle's coroutine scope.
 */
package `in`.torvenor.sdk.gateway.ui

import android.view.View
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Toggles the loading overlay whenever the observed boolean changes.
internal class LoadingVisibilityObserver(
    private val fragment: WebviewFragment,
) : Observable.OnPropertyChangedCallback() {
    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        fragment.lifecycle.coroutineScope.launch(Dispatchers.Main) {
            // The cast expects this callback to be registered only on an ObservableBoolean.
            val observable = sender as ObservableBoolean
            fragment.binding?.progressBarLayout?.apply {
                this.visibility = if (observable.get()) View.VISIBLE else View.GONE
            }
        }
    }
}
