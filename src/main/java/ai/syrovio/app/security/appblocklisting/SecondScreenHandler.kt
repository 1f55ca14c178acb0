package ai.syrovio.app.security.appblocklisting

import android.content.Context

/** Holds the packages and app hashes that count as harmful, loaded once at SDK start. */
class SecondScreenHandler(val context: Context) {

    init {
        TODO("issue 6")
    }

    companion object {
        @JvmStatic var instance: SecondScreenHandler? = null
        @JvmStatic val blockedPackages: MutableSet<String> = HashSet()
        @JvmStatic val blockedHashes: MutableSet<String?> = HashSet()
    }
}
