/*
 * Gets a signature from NativeInteractor, converts it with ScanUtils and compares it with the
 * channel's trust value; exceptions are logged through LogHelper, not rethrown.
 */
package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.ScanHelper
import ai.syrovio.app.security.main.scan.ScanUtils
import android.content.pm.Signature

// Compares the stored app signature with the trusted one.
class SignatureCheckCoroutine2 {
    suspend fun run() {
        // If channelDetails or trust is null, toString yields the text "null", so sharedPref is
        // never a Kotlin null.
        val sharedPref =  AppSyrovioInteractor.channelDetails?.trust.toString()

        try {
            val storedSignature = NativeInteractor.getSignature( androidx.datastore.preferences.b.y(),  ScanHelper.resolveKey("")
            )
            if(storedSignature.toString().isEmpty()){
                if("onlineProd".equals("offlineDev") || "onlineProd".equals("onlineDev")){

                    NativeInteractor.onSignatureMismatch(androidx.datastore.preferences.b.y(), ScanHelper.resolveKey(""))

                }
            }else{
                // The cast throws if getSignature returns something other than a Signature, and !!
                // throws if getSignatureString returns null; both end in the catch below.
                val stringRepresentation = ScanUtils.getSignatureString(storedSignature as Signature)!!
                if(!sharedPref.equals(stringRepresentation)){

                    if("onlineProd".equals("offlineDev") || "onlineProd".equals("onlineDev")){

                        NativeInteractor.onSignatureMismatch(androidx.datastore.preferences.b.y(), ScanHelper.resolveKey(""))


                    }
                }
            }

        } catch (e: Exception) {
            LogHelper.logException(e, "Exception :: ", "Logger", e)
        }
    }
}
