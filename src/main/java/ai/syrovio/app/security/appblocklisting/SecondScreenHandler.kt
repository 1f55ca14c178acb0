package ai.syrovio.app.security.appblocklisting

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import android.content.Context

/**
 * Holds the packages and app hashes that count as harmful, loaded once at SDK start from the
 * native block list: hex digests (MD5, SHA-1, SHA-256) are app hashes, the rest package names.
 */
class SecondScreenHandler(val context: Context) {

    init {
        try {
            for (entry in NativeInteractor.b()) {
                if (HASH.matches(entry)) blockedHashes.add(entry) else blockedPackages.add(entry)
            }
        } catch (e: UnsatisfiedLinkError) {
            AppSecurityHelper.logInfo("SecondScreenHandler", e.toString())
        }
    }

    companion object {
        private val HASH = Regex("[0-9a-fA-F]{32}|[0-9a-fA-F]{40}|[0-9a-fA-F]{64}")

        @JvmStatic var instance: SecondScreenHandler? = null
        @JvmStatic val blockedPackages: MutableSet<String> = HashSet()
        @JvmStatic val blockedHashes: MutableSet<String?> = HashSet()
    }
}
