package androidx.work.impl.model

import ai.syrovio.app.security.shouldnotobfuscated.database_v2.AppInfo
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.RuleConfig
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem

/**
 * The app's own rule store (the shrinker put it in this library-looking package): reads the
 * encrypted rule, parameter, adaptive-config and app-list rows and keeps the decrypted rules.
 * [kind] is the shrinker's role number; callers build it with 1.
 */
class i(val kind: Int) {

    /** Decrypted rule rows of the current load (cache). */
    @JvmField val a_3: ArrayList<Any?> = ArrayList()

    /** Rule id to adaptive config of the current load. */
    @JvmField val b_3: HashMap<Any?, Any?> = HashMap()

    /** Key that encrypts every stored field. */
    fun Y(): String {
        TODO("issue 5")
    }

    /** Stored rules, decrypted; [tag] names the caller for the log. */
    fun d0(tag: String): List<RuleItem> {
        TODO("issue 5")
    }

    /** Stored rows to report at start-up. */
    fun g0(): List<Any> {
        TODO("issue 5")
    }

    /** Stored app-list row of [packageName], or null. */
    fun j0(packageName: String): AppInfo? {
        TODO("issue 5")
    }

    companion object {
        /** The one store. */
        @JvmField var e_2: i? = null

        /** Prepares the store's DAOs. */
        @JvmStatic
        fun a0() {
            TODO("issue 5")
        }

        /** Stored findings not yet sent to the server. */
        @JvmStatic
        fun e0(): List<RuleItem> {
            TODO("issue 5")
        }

        /** Stores one adaptive config. */
        @JvmStatic
        fun I0(config: RuleConfig) {
            TODO("issue 5")
        }
    }
}
