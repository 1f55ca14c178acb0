// Stand-in for androidx.core (core AAR): ContextCompat.checkSelfPermission, which is the
// platform's own check on the API levels this app runs on.
package androidx.core.content

import android.content.Context

object ContextCompat {
    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int = context.checkSelfPermission(permission)
}
