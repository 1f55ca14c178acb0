/*
 * Gives callers a static accessor, via @JvmStatic, to the channel held on MainActivity.
 */
package com.selmedor.origin

import io.flutter.plugin.common.MethodChannel

object MethodChannelHelper {
    @JvmStatic
    fun getMethodChannel(): MethodChannel {
        return MainActivity.methodChannel
    }
}
