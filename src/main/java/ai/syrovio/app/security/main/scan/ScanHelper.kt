package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.IIsolatedService
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.content.Context

/** Names under which other files reach the same helper. */
typealias ScanHelpers = ScanHelper
typealias ScanCore = ScanHelper

/**
 * State and device checks shared by the scans: the stored scan state, the native-key decoder,
 * root/emulator predicates, the isolated-service binding and the Play Integrity nonce.
 */
object ScanHelper {

    // State
    @JvmField var emptyReported: Boolean = false
    @JvmField var symlinkFound: Boolean = false
    /** Delay before the next Play Integrity retry, grown by 2 s per retry. */
    @JvmField var retryDelay: Long = 0L
    /** Delay before the integrity request starts. */
    @JvmField var delayMillis: Long = 0L
    /** Last Play Integrity verdict. */
    @JvmField var verdict: String? = null
    /** Bound isolated service (Magisk mount check); null until connected. */
    @JvmField var isolatedService: IIsolatedService? = null
    @JvmField val serviceConnection: IsolatedServiceConnection = IsolatedServiceConnection()
    /** Harmful packages found before the block-list UI existed. */
    @JvmField val pendingPackages: MutableList<String> = ArrayList()
    @JvmField val pendingSecondaryPackages: MutableList<String> = ArrayList()
    /** Stored block-list responses, one JSON object each. */
    @JvmField val scanResponseList: MutableList<String> = ArrayList()
    @JvmField val reportResponseList: MutableList<String> = ArrayList()

    /** Callers that reach the stored state through a field. */
    val primaryField: ScanHelper get() = this

    /** Reloads the stored scan state. */
    fun refresh() {
        TODO("issue 5")
    }

    /** Stored scan state; empty when no forced re-check is pending. */
    fun readScanState(): String {
        TODO("issue 5")
    }

    fun getScanStatus(): String = readScanState()
    fun attestationCode(): String = readScanState()
    fun getAttestationStatus(): String = readScanState()
    fun sanityKey(): String = readScanState()
    fun sanityValue(): String = readScanState()

    fun exceptionResponse(): String {
        TODO("issue 5")
    }

    fun vbsFlag(): String {
        TODO("issue 5")
    }

    fun shouldReportSanity(): Boolean {
        TODO("issue 5")
    }

    fun shouldSkipAlerts(): Boolean {
        TODO("issue 5")
    }

    // Decoder of native-key text, called with "" or a Base64 literal.
    fun decodeString(value: String): String {
        TODO("issue 5")
    }

    fun buildPath(value: String): String = decodeString(value)
    fun buildPayload(value: String): String = decodeString(value)
    fun rawValue(value: String): String = decodeString(value)
    fun formatMessage(value: String): String = decodeString(value)
    fun buildScanLabel(value: String): String = decodeString(value)
    fun resolveKey(value: String): String = decodeString(value)
    fun resolvePackageName(value: String): String = decodeString(value)
    fun keyFor(value: String): String = decodeString(value)

    // Checks
    fun isEmulator(): Boolean {
        TODO("issue 5")
    }

    fun checkRooted(context: Context?): Boolean {
        TODO("issue 5")
    }

    fun checkRootedAlt(context: Context?): Boolean {
        TODO("issue 5")
    }

    fun isDevOptionsEnabled(): Boolean = ScanUtils.isDevOptionEnabled()

    fun isDebugModeEnable(): Boolean {
        TODO("issue 5")
    }

    fun isSkipped(context: Context): Boolean {
        TODO("issue 5")
    }

    /** True once the new block-list UI can take packages. */
    fun isBlockUiReady(): Boolean {
        TODO("issue 5")
    }

    /** True when findings go to the new issue-list UI instead of the old dialog. */
    fun isNewUi(): Boolean {
        TODO("issue 5")
    }

    fun isScanRunning(): Boolean {
        TODO("issue 5")
    }

    fun getWirelessStatus(): String {
        TODO("issue 5")
    }

    fun getInstalledPackages(): List<String> {
        TODO("issue 5")
    }

    // Actions
    fun initScan() {
        TODO("issue 5")
    }

    fun startScan() {
        TODO("issue 5")
    }

    fun runSanityCheck(rule: RuleItem) {
        TODO("issue 5")
    }

    fun verifyFrida(rule: RuleItem) {
        TODO("issue 5")
    }

    /** Time that one timed pass over [input] takes. */
    fun measureExecutionTime(input: String): Long {
        TODO("issue 5")
    }

    /** Nonce for the Play Integrity request. */
    fun createNonce(): String {
        TODO("issue 5")
    }

    fun storeToken(token: String) {
        TODO("issue 5")
    }

    fun openRedirectUrl(context: Context, url: String) {
        TODO("issue 5")
    }
}
