// Stand-in for androidx.core (core AAR): Preconditions.checkArgument.
package androidx.core.util

object Preconditions {
    @JvmStatic
    fun checkArgument(expression: Boolean, errorMessage: Any) {
        if (!expression) throw IllegalArgumentException(errorMessage.toString())
    }
}
