package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.IIsolatedService
import android.app.Service
import android.content.Intent
import android.os.IBinder
import java.io.File

/**
 * Runs in an isolated process (android:isolatedProcess in the manifest), where Magisk's hiding
 * does not reach, and answers whether a Magisk mount shows in its mount table.
 */
class IsolatedService : Service() {

    private val binder = object : IIsolatedService.Stub() {
        override fun hasMagiskMountPath(): Boolean = try {
            File("/proc/self/mounts").readLines().any { it.contains("magisk", ignoreCase = true) }
        } catch (e: Exception) {
            false
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder
}
