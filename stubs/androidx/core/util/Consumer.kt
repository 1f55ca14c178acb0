// Stand-in for androidx.core (core AAR): Consumer, a callback that takes one value (CameraX's recording events).
package androidx.core.util

fun interface Consumer<T> {
    fun accept(t: T)
}
