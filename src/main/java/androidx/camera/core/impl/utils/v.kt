/*
 * An Observer that routes each changed value by tag a: tag 0 invokes the held u with it, tag 1
 * hands it to the fragment's static j, and any other tag invokes the held o0.
 */
package androidx.camera.core.impl.utils

import androidx.datastore.core.o0
import androidx.lifecycle.Observer
import `in`.torvenor.sdk.kyc.mlkit.TorvenorMLCameraFragment
import io.verloop.sdk.ui.VerloopActivity

class v(@JvmField val b: Any?, @JvmField val a: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (a) {
            0 -> {
                (b as u).also { switchFunction ->
                    switchFunction.invoke(value)
                }
            }
            1 -> {
                // The value must be an androidx.camera.lifecycle.h, or this cast throws.
                TorvenorMLCameraFragment.j(b as TorvenorMLCameraFragment, value as androidx.camera.lifecycle.h)
            }
            else -> {
                val m = VerloopActivity.m
                (b as o0).invoke(value)
            }
        }
    }
}
