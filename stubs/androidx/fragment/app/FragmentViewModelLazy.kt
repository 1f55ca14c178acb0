// Stand-in for androidx.fragment's fragment-ktx: `by viewModels()` (the fragment's own store) and
// `by activityViewModels()` (its activity's store, with the factory that a producer gives), made on first use.
package androidx.fragment.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

inline fun <reified VM : ViewModel> Fragment.viewModels(): Lazy<VM> =
    lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(this).get(VM::class.java) }

inline fun <reified VM : ViewModel> Fragment.viewModels(noinline factoryProducer: () -> ViewModelProvider.Factory): Lazy<VM> =
    lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(this, factoryProducer()).get(VM::class.java) }

inline fun <reified VM : ViewModel> Fragment.activityViewModels(
    noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null,
): Lazy<VM> = lazy(LazyThreadSafetyMode.NONE) {
    val factory = factoryProducer?.invoke()
    (if (factory == null) ViewModelProvider(requireActivity()) else ViewModelProvider(requireActivity(), factory)).get(VM::class.java)
}
