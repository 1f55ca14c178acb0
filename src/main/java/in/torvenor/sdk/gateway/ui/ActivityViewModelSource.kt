package `in`.torvenor.sdk.gateway.ui

// Supplies the host activity's ViewModelStore, creation extras or factory
// depending on kind; any other kind returns the fragment itself.
internal class ActivityViewModelSource(private val fragment: WebviewFragment, private val kind: Int) :
    () -> Any {
    /**
     * requireActivity throws IllegalStateException if the fragment is not attached when this is
     * invoked.
     */
    override fun invoke(): Any = when (kind) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        2 -> fragment.requireActivity().defaultViewModelProviderFactory
        else -> fragment
    }
}
