package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.secure_util.SecureUtil
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.RuleEntity
import ai.syrovio.app.security.shouldnotobfuscated.dto.AddParam
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import android.view.WindowManager

/**
 * Shared services of the scans: the one path that turns a rule result into a stored and shown
 * finding, the labels built from native keys, time stamps and device predicates. Where callers
 * use several names for one action, the first declaration holds the body and the rest forward.
 */
object ScanUtils {

    /** Callers that reach the helper through an instance. */
    val instance: ScanUtils get() = this

    // Flags
    @JvmField var isScanPaused: Boolean = false
    /** Set once a close-and-clear-data action has started. */
    @JvmField var closing: Boolean = false
    /** Attempts made to set FLAG_SECURE on the current activity. */
    @JvmField var screenshotCheckCount: Int = 0
    @JvmField var isEnabled: Boolean = false

    // Finding path (job 14): stamp the rule with session data, build the ThreatInfo, store it,
    // and notify unless silent, excluded or ignored.
    fun reportRule(rule: RuleItem, result: String?) {
        TODO("issue 5")
    }

    fun report(rule: RuleItem, result: String?) = reportRule(rule, result)
    fun reportThreat(rule: RuleItem, result: String?) = reportRule(rule, result)
    fun handleResult(rule: RuleItem, result: String?) = reportRule(rule, result)
    fun handleThreat(rule: RuleItem, result: String?) = reportRule(rule, result)
    fun logScanResult(rule: RuleItem, result: String?) = reportRule(rule, result)
    fun reportAddress(rule: RuleItem, result: String?) = reportRule(rule, result)
    fun handleRule(rule: RuleItem, result: String?) = reportRule(rule, result)

    /** Reports the install-source rule with the installer found on [context]. */
    fun reportInstallSource(rule: RuleItem, result: String?, context: Context) {
        TODO("issue 5")
    }

    /** Records that the rule with id [code] ran and found nothing. */
    fun markRulePassed(code: Int) {
        TODO("issue 5")
    }

    fun reportResult(code: Int) = markRulePassed(code)
    fun reportCode(code: Int) = markRulePassed(code)
    fun blockWithCode(code: Int) = markRulePassed(code)
    fun setThreatCode(code: Int) = markRulePassed(code)
    fun recordEvent(code: Int) = markRulePassed(code)

    /** Reports the rule with id [code] as found, with [result]. */
    fun reportViolation(code: Int, result: String) {
        TODO("issue 5")
    }

    fun reportThreat(code: Int, result: String) = reportViolation(code, result)
    fun reportEvent(code: Int, result: String) = reportViolation(code, result)
    fun logMessage(code: Int, result: String) = reportViolation(code, result)

    /** Reports the dex-integrity result of AppSecurityHelper.checkDexIntegrity. */
    fun reportDexResult(result: String) {
        TODO("issue 5")
    }

    // Stores: every store name is the rule repository.
    val addParamsRepository: AddParamsRepository
        get() = AddParamsRepository.instance ?: AddParamsRepository().also { AddParamsRepository.instance = it }
    val threatRecorder: AddParamsRepository get() = addParamsRepository
    val threatStore: AddParamsRepository get() = addParamsRepository
    val affirmationHandler: AddParamsRepository get() = addParamsRepository
    val reporter: AddParamsRepository get() = addParamsRepository
    val threatRepository: AddParamsRepository get() = addParamsRepository
    val ruleStore: AddParamsRepository get() = addParamsRepository

    fun recordThreat(rule: RuleItem) = addParamsRepository.addRule(rule)
    fun getAddParams(ruleId: Int): List<AddParam> = addParamsRepository.getAddParams(ruleId)

    // Text built from a native key.
    fun getStringValue(context: Context, key: String): String {
        TODO("issue 5")
    }

    fun buildThreatInfo(context: Context, key: String): String = getStringValue(context, key)
    fun composeInfo(context: Context, key: String): String = getStringValue(context, key)
    fun installationSource(context: Context, key: String): String = getStringValue(context, key)
    fun buildDeviceTag(context: Context, key: String): String = getStringValue(context, key)
    fun buildMessage(context: Context, key: String): String = getStringValue(context, key)
    fun getLabel(context: Context, key: String): String = getStringValue(context, key)
    fun buildSessionId(context: Context, key: String): String = getStringValue(context, key)
    fun buildSource(context: Context, key: String): String = getStringValue(context, key)
    fun getDisplayLabel(context: Context, key: String): String = getStringValue(context, key)
    fun resolveText(context: Context, key: String): String = getStringValue(context, key)
    fun decode(context: Context, key: String): String = getStringValue(context, key)
    fun formatText(context: Context, key: String): String = getStringValue(context, key)
    fun formatThreat(context: Context, key: String): String = getStringValue(context, key)
    fun buildHostInfo(context: Context, key: String): String = getStringValue(context, key)

    // Time
    /** Date and time stamped on a finding. */
    fun currentDateTime(): String {
        TODO("issue 5")
    }

    fun getCurrentDateTime(): String = currentDateTime()
    fun threatDateTime(): String = currentDateTime()
    fun threatDateAndTime(): String = currentDateTime()

    fun getTimestamp(): String {
        TODO("issue 5")
    }

    // Suffixes appended to a result
    fun resultSuffix(): String {
        TODO("issue 5")
    }

    fun getResultInfo(): String = resultSuffix()
    fun getDeviceDetails(): String = resultSuffix()
    fun getScanDetails(): String = resultSuffix()

    fun deviceId(): String {
        TODO("issue 5")
    }

    fun sessionTag(): String {
        TODO("issue 5")
    }

    // Predicates
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun isConnected(context: Context): Boolean = isNetworkAvailable(context)

    fun isLocationEnabled(context: Context): Boolean {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
        return lm.isLocationEnabled
    }

    fun isGpsEnabled(context: Context): Boolean {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun isDevOptionEnabled(): Boolean = Settings.Global.getInt(
        androidx.datastore.preferences.b.y().contentResolver,
        Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0
    ) != 0

    fun shouldSkipScan(context: Context): Boolean {
        TODO("issue 5")
    }

    fun canScan(context: Context): Boolean {
        TODO("issue 5")
    }

    fun isNetworkAllowed(context: Context): Boolean {
        TODO("issue 5")
    }

    fun isAffirmationNeeded(context: Context): Boolean {
        TODO("issue 5")
    }

    fun getAffirmation(context: Context): String {
        TODO("issue 5")
    }

    fun isScanEnabled(): Boolean {
        TODO("issue 5")
    }

    fun hasBlockedApp(context: Context): Boolean {
        TODO("issue 5")
    }

    fun isSafePackage(packageInfo: PackageInfo): Boolean {
        TODO("issue 5")
    }

    /** True when the installed version [current] is not below the required [minimum]. */
    fun isVersionSafe(current: String?, minimum: String): Boolean {
        TODO("issue 5")
    }

    /** The ADB or other non-store install source, or null. */
    fun findAdbSource(): String? {
        TODO("issue 5")
    }

    /** init.svc.adbd, USB config and TCP port. */
    fun getSvcAdbInfo(): Triple<String?, String?, String?> {
        TODO("issue 5")
    }

    /** Compares the device properties with the stored ones and reports changes. */
    fun checkDeviceProperties(properties: List<String>, packages: List<String>, secureUtil: SecureUtil) {
        TODO("issue 5")
    }

    fun readProperty(name: String): String {
        TODO("issue 5")
    }

    /** Empty when the APK's base certificate matches [expected]. */
    fun baseCertificateValidation(expected: String): String {
        TODO("issue 5")
    }

    fun getSignatureHash(signature: Signature): String? {
        TODO("issue 5")
    }

    fun signatureHash(signature: Signature): String? = getSignatureHash(signature)
    fun getSignatureString(signature: Signature): String? = getSignatureHash(signature)

    // UI
    fun showAlert(title: String, message: String) {
        TODO("issue 5")
    }

    fun applyScreenshotProtection(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    /** Runs a rule's close / clear-data action for a finding. */
    fun handleVulnerability(threat: ThreatInfo, rule: RuleEntity) {
        TODO("issue 5")
    }

    /** Prepares the scan services during SDK initialisation. */
    fun prepare() {
        TODO("issue 5")
    }
}
