/*
 * A Runnable that switches on taskId; only id 0 does anything, and other ids return silently.
 */
package ai.syrovio.app.security.common.helper

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import java.lang.ref.WeakReference
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

// Runs one of several startup jobs, chosen by taskId.
class StartupTask(
    val context: Context,
    val taskId: Int
) : Runnable {

    override fun run() {
        when (taskId) {
            0 -> {
                // Toast.show needs a thread with a Looper, so id 0 should run on such a thread,
                // typically the main one.
                Toast.makeText(context, NativeInteractor.getToastMessage(), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
