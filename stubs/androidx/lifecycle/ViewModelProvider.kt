// Stand-in for androidx.lifecycle's ViewModelProvider (lifecycle-viewmodel AAR): gives the view
// model of a class from the owner's store, made by the factory the first time.
package androidx.lifecycle

import androidx.lifecycle.viewmodel.CreationExtras

open class ViewModelProvider(
    private val store: ViewModelStore,
    private val factory: Factory,
    private val extras: CreationExtras = CreationExtras.Empty,
) {
    constructor(owner: ViewModelStoreOwner) : this(
        owner.viewModelStore,
        (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: NewInstanceFactory(),
        (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty,
    )

    constructor(owner: ViewModelStoreOwner, factory: Factory) : this(
        owner.viewModelStore,
        factory,
        (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty,
    )

    interface Factory {
        fun <T : ViewModel> create(modelClass: Class<T>): T =
            throw UnsupportedOperationException("Factory.create(String) is unsupported.")

        fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = create(modelClass)
    }

    /** Makes the view model with its public constructor without parameters. */
    open class NewInstanceFactory : Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.getDeclaredConstructor().newInstance()
    }

    /** Makes an AndroidViewModel with the application, another view model as NewInstanceFactory does. */
    open class AndroidViewModelFactory(private val application: android.app.Application) : NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            if (AndroidViewModel::class.java.isAssignableFrom(modelClass)) modelClass.getConstructor(android.app.Application::class.java).newInstance(application)
            else super.create(modelClass)

        companion object {
            // Gives a new factory on each call, unlike the library's shared instance.
            @JvmStatic
            fun getInstance(application: android.app.Application) = AndroidViewModelFactory(application)
        }
    }

    operator fun <T : ViewModel> get(modelClass: Class<T>): T {
        // A class without a canonical name (local or anonymous) gets a key ending in null here,
        // where the library throws IllegalArgumentException.
        val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + modelClass.canonicalName
        @Suppress("UNCHECKED_CAST")
        store[key]?.let { if (modelClass.isInstance(it)) return it as T }
        return factory.create(modelClass, extras).also { store.put(key, it) }
    }

    operator fun <T : ViewModel> get(modelClass: kotlin.reflect.KClass<T>): T = get(modelClass.java)
}
