package `in`.torvenor.sdk.gateway.model

import androidx.annotation.Keep

/** The host's handlers of the toolbar's FAQ and close items, given the state last reported. */
@Keep
interface AdditionalFunctionalInterfaces<T> {
    fun onFaqClick(state: T?)

    fun onCloseClick(state: T?)
}
