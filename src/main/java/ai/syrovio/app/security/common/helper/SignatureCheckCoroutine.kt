/*
 * Gets the app's signature from NativeInteractor.N0 and compares it with the trust string in
 * AppSyrovioInteractor.channelDetails. NativeInteractor.n is called when that signature is empty
 * or its hash is not a suffix of the trust string, but only when the literal flavor equals
 * offlineDev or onlineDev.
 */
package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.ScanHelper
import ai.syrovio.app.security.main.scan.ScanUtils
import android.content.pm.Signature

object SignatureCheckCoroutine {
    fun run() {
        // channelDetails must be set before run() or `!!` throws outside the try; a null trust
        // becomes the text "null".
        val localsign = AppSyrovioInteractor.channelDetails!!.trust.toString()
        try {
            val sign = NativeInteractor.N0(
                androidx.datastore.preferences.b.y(),
                ScanHelper.resolvePackageName("")
            )
            if (sign.toString().isEmpty()) {
                if ("onlineProd" == "offlineDev" || "onlineProd" == "onlineDev") {
                    NativeInteractor.n(
                        androidx.datastore.preferences.b.y(),
                        ScanHelper.resolvePackageName("")
                    )
                }
            } else {
                // The N0 result is cast to Signature, and any other type throws
                // ClassCastException, which is caught below.
                val signature =
                    ScanUtils.getSignatureHash(sign as Signature)!!
                if (!localsign.endsWith(signature) &&
                    ("onlineProd" == "offlineDev" || "onlineProd" == "onlineDev")
                ) {
                    NativeInteractor.n(
                        androidx.datastore.preferences.b.y(),
                        ScanHelper.resolvePackageName("")
                    )
                }
            }
        } catch (e: Exception) {
            // Every failure in the try, including a null hash, is only logged, and run() returns
            // normally.
            LogUtil.error(e, "Exception :: ", "LogUtil", null)
        }
    }
}
