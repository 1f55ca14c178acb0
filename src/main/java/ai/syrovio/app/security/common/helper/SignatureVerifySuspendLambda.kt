/*
 * Reads a stored signature through NativeInteractor, hashes it with ScanUtils and compares the
 * hash against the trust value from AppSyrovioInteractor's channel details. An empty stored
 * signature ends the check early, and exceptions from reading or hashing are logged instead of
 * thrown.
 */
package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.ScanHelper
import ai.syrovio.app.security.main.scan.ScanUtils
import android.content.pm.Signature
import com.selmedor.origin.MainActivity

internal fun verifySignature() {

    val baseActivity: MainActivity? = AppHolder.activity
    // This sits outside the try, so a null channelDetails throws to the caller instead of being
    // logged.
    val channelDetails = AppSyrovioInteractor.channelDetails!!
    val trustedSignatureHash = channelDetails.trust.toString()

    try {
        val signature = NativeInteractor.readSignature(
            context = androidx.datastore.preferences.b.y(),
            key = ScanHelper.keyFor("")
        )

        // The stored signature is only cleared on the dev flavours.
        if (signature.toString().isEmpty()) {
            if ("onlineProd" == "offlineDev" || "onlineProd" == "onlineDev")
                NativeInteractor.clearSignature(
                    context = androidx.datastore.preferences.b.y(),
                    key = ScanHelper.keyFor("")
                )
            return
        }

        // A failed cast or a null hash throws here and lands in the catch below.
        val signHash = ScanUtils.signatureHash(signature as Signature)!!
        if (trustedSignatureHash != signHash && ("onlineProd" == "offlineDev" || "onlineProd" == "onlineDev")) {
            NativeInteractor.clearSignature(
                context = androidx.datastore.preferences.b.y(),
                key = ScanHelper.keyFor("")
            )
        }
    } catch (e: Exception) {
        // The exception is swallowed, so verifySignature returns normally.
        AppSecurityHelper.logException(e, "Exception :: ", "LoggingServiceUtil", e)
    }
}
