// Stand-in for androidx.core (core AAR): ContextCompat's permission check and colour lookup,
// which are the platform's own calls on the API levels this app runs on.
package androidx.core.content

import android.content.Context

object ContextCompat {
    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int = context.checkSelfPermission(permission)

    @JvmStatic
    fun getColor(context: Context, id: Int): Int = context.getColor(id)
}
