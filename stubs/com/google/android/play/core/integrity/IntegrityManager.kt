// Stand-in for Play Integrity's com.google.android.play.core.integrity.IntegrityManager: the
// token comes from the Play Store's integrity service. Without the Play Store on the device the
// request fails with the library's error -2 (no Play Store found); with a Play Store it fails with
// -9 (cannot bind), as no integrity service runs here. The failure's message starts with the
// numeric code, as the library's does.
package com.google.android.play.core.integrity

import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class IntegrityManager internal constructor(private val context: Context) {

    fun requestIntegrityToken(request: IntegrityTokenRequest): Task<IntegrityTokenResponse> {
        val source = TaskCompletionSource<IntegrityTokenResponse>()
        val pm = context.packageManager
        val storeInstalled = try {
            pm.getPackageInfo(PLAY_STORE, 0); true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        val code = if (storeInstalled) CANNOT_BIND_TO_SERVICE else PLAY_STORE_NOT_FOUND
        source.setException(Exception("$code: Integrity API error ($code)."))
        return source.task
    }

    private companion object {
        const val PLAY_STORE = "com.android.vending"
        const val PLAY_STORE_NOT_FOUND = -2
        const val CANNOT_BIND_TO_SERVICE = -9
    }
}
