package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.content.Context
import java.io.File

/** Loads the SDK's check dex and calls a rule's method in it. */
class DeviceRequestHelper(val context: Context) {

    companion object {
        @JvmStatic var instance: DeviceRequestHelper? = null
        /** The extracted dex file; null until [initialize] ran. */
        @JvmStatic var deviceFile: File? = null

        val cachedInstance: DeviceRequestHelper? get() = instance

        /** Extracts the dex for [context] and keeps the one helper. */
        @JvmStatic
        fun initialize(context: Context) {
            TODO("issue 3")
        }

        fun init(context: Context) = initialize(context)

        /** Runs [rule]'s method (classname / methodname) from the dex. */
        @JvmStatic
        fun loadMethodFromDex(rule: RuleItem, context: Context) {
            TODO("issue 3")
        }
    }
}
