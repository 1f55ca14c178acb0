/*
 * Adapts a one-argument function into a LiveData Observer whose onChanged hands each value
 * straight to that function.
 */
package com.torvenor.digioupi.ui.pennydrop

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverWrapper(val kind: Int, val handler: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): kotlin.Function<*> {
        return handler as kotlin.Function<*>
    }
    override fun onChanged(value: Any?) {
        handler(value)
    }
    // Observers are equal when they wrap the same function
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter)
            this.handler == other.getFunctionDelegate()
        else
            false
    }
    /**
     * Hashes by handler alone so it agrees with equals, which compares handlers; kind plays no
     * part in either.
     */
    override fun hashCode(): Int {
        return handler.hashCode()
    }
}
