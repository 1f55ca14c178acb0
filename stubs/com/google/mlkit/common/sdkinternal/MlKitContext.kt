// Stand-in for ML Kit common (no registry serves it as a jar): MlKitContext, whose start the
// callers ask for before a detector is made; nothing needs setting up here.
package com.google.mlkit.common.sdkinternal

import android.content.Context

class MlKitContext private constructor() {
    companion object {
        private val instance = MlKitContext()

        @JvmStatic
        fun initializeIfNeeded(context: Context): MlKitContext = instance
    }
}
