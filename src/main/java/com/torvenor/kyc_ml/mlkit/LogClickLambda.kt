/*
 * A stateless callback that writes each message to the debug log; one shared instance handles
 * failed captures.
 */
package com.torvenor.kyc_ml.mlkit

import android.util.Log

class LogClickLambda : Function1<String, Unit> {

    override fun invoke(message: String) {
        Log.d("TAG", "initializeOnClick: $message")
    }

    companion object {
        @JvmField
        val instance: LogClickLambda = LogClickLambda()
    }
}
