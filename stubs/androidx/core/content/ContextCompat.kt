// Stand-in for androidx.core (core AAR): ContextCompat's permission check and drawable and colour lookups,
// which are the platform's own calls on the API levels this app runs on.
package androidx.core.content

import android.content.Context
import android.graphics.drawable.Drawable

object ContextCompat {
    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int = context.checkSelfPermission(permission)

    @JvmStatic
    fun getDrawable(context: Context, id: Int): Drawable? = context.getDrawable(id)

    @JvmStatic
    fun getColor(context: Context, id: Int): Int = context.getColor(id)
}
