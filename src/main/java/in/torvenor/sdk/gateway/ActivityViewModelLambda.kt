package `in`.torvenor.sdk.gateway

import kotlin.jvm.internal.Lambda

/** Supplies the activity's view model factory, store or creation extras, chosen by [type]. */
class ActivityViewModelLambda(private val activity: TorvenorActivity, private val type: Int) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        // Type 0 yields the factory, 1 the store, and any other value the creation extras.
        return when (type) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
