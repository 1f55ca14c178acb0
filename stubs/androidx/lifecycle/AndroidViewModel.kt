// Stand-in for androidx.lifecycle's AndroidViewModel and its factory (lifecycle-viewmodel AAR): a
// view model that holds the application, made with it by AndroidViewModelFactory.
package androidx.lifecycle

import android.app.Application

open class AndroidViewModel(private val application: Application) : ViewModel() {
    @Suppress("UNCHECKED_CAST")
    open fun <T : Application> getApplication(): T = application as T
}
