package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.IIsolatedService
import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.recyclerviewhelper.BlockUiController
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Base64
import androidx.datastore.preferences.b
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom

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
        scanState = SessionManager2.instance?.getStringValue("", SCAN_STATE_KEY) ?: ""
    }

    /** Stored scan state, as [refresh] last read it. */
    private var scanState: String = ""

    private const val SCAN_STATE_KEY = "app_syrovio_scan_state"
    private const val EXCEPTION_KEY = "app_syrovio_exception_response"

    /** Stored scan state; empty when no forced re-check is pending. */
    fun readScanState(): String = scanState

    fun getScanStatus(): String = readScanState()
    fun attestationCode(): String = readScanState()
    fun getAttestationStatus(): String = readScanState()
    fun sanityKey(): String = readScanState()
    fun sanityValue(): String = readScanState()

    /** Stored text of an exception a check met earlier; empty when none. */
    fun exceptionResponse(): String = SessionManager2.instance?.getStringValue("", EXCEPTION_KEY) ?: ""

    /** The verified-boot state the handshake carries. */
    fun vbsFlag(): String = NativeInteractor.getValue("ro.boot.verifiedbootstate")

    fun shouldReportSanity(): Boolean = isEmulator() || checkRootedAlt(null)

    fun shouldSkipAlerts(): Boolean = ScanUtils.isScanPaused || ScanUtils.closing

    // Decoder of native-key text, called with "" or a Base64 literal.
    fun decodeString(value: String): String = String(Base64.decode(value, Base64.DEFAULT), Charsets.UTF_8)

    fun buildPath(value: String): String = decodeString(value)
    fun buildPayload(value: String): String = decodeString(value)
    fun rawValue(value: String): String = decodeString(value)
    fun formatMessage(value: String): String = decodeString(value)
    fun buildScanLabel(value: String): String = decodeString(value)
    fun resolveKey(value: String): String = decodeString(value)
    fun resolvePackageName(value: String): String = decodeString(value)
    fun keyFor(value: String): String = decodeString(value)

    // Checks
    fun isEmulator(): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu" ||
            Build.PRODUCT.contains("sdk") || Build.MODEL.contains("Emulator")

    /** Root signs readable from Java: a test-keys build, an insecure build, or a su binary. */
    fun checkRooted(context: Context?): Boolean =
        Build.TAGS?.contains("test-keys") == true ||
            NativeInteractor.getValue("ro.secure") == "0" ||
            SU_PATHS.any { File(it).exists() }

    /** Magisk signs: its files (native check) or its manager app. */
    fun checkRootedAlt(context: Context?): Boolean {
        if (NativeInteractor.Q().isNotEmpty()) return true
        val pm = (context ?: b.y()).packageManager
        return MAGISK_PACKAGES.any {
            try {
                pm.getPackageInfo(it, 0); true
            } catch (e: Exception) {
                false
            }
        }
    }

    private val SU_PATHS = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sd/xbin/su",
        "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/system/bin/failsafe/su"
    )
    private val MAGISK_PACKAGES = listOf("com.topjohnwu.magisk")

    fun isDevOptionsEnabled(): Boolean = ScanUtils.isDevOptionEnabled()

    fun isDebugModeEnable(): Boolean = AppSyrovioInteractor.isDebuggable

    fun isSkipped(context: Context): Boolean = ScanUtils.isScanPaused

    /** True once the new block-list UI can take packages. */
    fun isBlockUiReady(): Boolean = BlockUiController.blockListAdapter != null

    /** True when findings go to the new issue-list UI instead of the old dialog. */
    fun isNewUi(): Boolean = BlockUiController.instance != null

    fun isScanRunning(): Boolean = AppSyrovioInteractor.scanRunning

    /** Wireless debugging setting ("1" when on), "" when unset. */
    fun getWirelessStatus(): String =
        android.provider.Settings.Global.getString(b.y().contentResolver, "adb_wifi_enabled") ?: ""

    fun getInstalledPackages(): List<String> =
        b.y().packageManager.getInstalledPackages(0).map { it.packageName }

    // Actions
    fun initScan() {
        refresh()
        ScanUtils.prepare()
    }

    /** Runs the checks of the current rules: the scan's, else the server's, else the stored ones. */
    fun startScan() {
        val rules = AppSyrovioInteractor.ruleList.toList().ifEmpty { AppSyrovioInteractor.serverRules.orEmpty() }
            .ifEmpty { (androidx.work.impl.model.i.e_2 ?: androidx.work.impl.model.i(1)).d0("startScan") }
        AppSecurityHelper.logInfo("ScanCore", "startScan: ${rules.size} rules")
        GlobalScope.launch { ScanUtils.scanRules(b.y(), rules) }
    }

    fun runSanityCheck(rule: RuleItem) {
        val rooted = checkRooted(null)
        val magisk = checkRootedAlt(null)
        if (rooted || magisk || isEmulator()) {
            ScanUtils.reportRule(rule, "$rooted|$magisk|${isEmulator()}|${ScanUtils.resultSuffix()}")
        }
    }

    fun verifyFrida(rule: RuleItem) {
        val frida = NativeInteractor.t()
        if (frida != "G") ScanUtils.reportRule(rule, frida + "|" + ScanUtils.resultSuffix())
    }

    /** Time that one timed pass over [input] takes. */
    fun measureExecutionTime(input: String): Long {
        val start = System.nanoTime()
        MessageDigest.getInstance("SHA-256").digest(input.toByteArray())
        return (System.nanoTime() - start) / 1_000_000
    }

    /** Nonce for the Play Integrity request. */
    fun createNonce(): String {
        val bytes = ByteArray(24).also { SecureRandom().nextBytes(it) }
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }

    /** Hands a stored integrity token on as if Play Integrity had just given it. */
    fun storeToken(token: String) {
        AppSyrovioInteractor.affirmationHandler?.submitIntegrityToken(token)
    }

    fun openRedirectUrl(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
