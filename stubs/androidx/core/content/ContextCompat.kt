// Stand-in for androidx.core (core AAR): ContextCompat's permission check, drawable and colour lookups, main executor and receiver registration,
// which are the platform's own calls on the API levels this app runs on.
package androidx.core.content

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable

object ContextCompat {
    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int = context.checkSelfPermission(permission)

    @JvmStatic
    fun getDrawable(context: Context, id: Int): Drawable? = context.getDrawable(id)

    @JvmStatic
    fun getColor(context: Context, id: Int): Int = context.getColor(id)

    @JvmStatic
    fun getColorStateList(context: Context, id: Int): android.content.res.ColorStateList? = context.getColorStateList(id)

    @JvmStatic
    fun getMainExecutor(context: Context): java.util.concurrent.Executor = context.mainExecutor

    const val RECEIVER_NOT_EXPORTED = Context.RECEIVER_NOT_EXPORTED

    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver?, filter: IntentFilter, flags: Int): Intent? =
        context.registerReceiver(receiver, filter, flags)
}
