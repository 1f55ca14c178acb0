/*
 * Supplies a fragment's arguments Bundle on demand, and fails with IllegalStateException when the
 * fragment was given no arguments.
 */
package `in`.torvenor.sdk.kyc.mlkit

import android.os.Bundle
import androidx.fragment.app.Fragment

class NavArgsProducer(private val fragment: Fragment) : () -> Bundle {
    override fun invoke(): Bundle {
        val arguments = fragment.arguments
        if (arguments != null) {
            return arguments
        }
        throw IllegalStateException("Fragment $fragment has null arguments")
    }
}
