// Stand-in for androidx.lifecycle's ViewModelStore (lifecycle-viewmodel AAR): the view models of
// one owner by key, cleared together when the owner ends for good.
package androidx.lifecycle

open class ViewModelStore {
    private val map = LinkedHashMap<String, ViewModel>()

    internal operator fun get(key: String): ViewModel? = map[key]

    internal fun put(key: String, viewModel: ViewModel) {
        map.put(key, viewModel)?.clear()
    }

    fun clear() {
        map.values.forEach { it.clear() }
        map.clear()
    }
}
