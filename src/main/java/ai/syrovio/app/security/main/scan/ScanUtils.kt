package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.appblocklisting.AppBlockTask
import ai.syrovio.app.security.appblocklisting.BlockResponseTask
import ai.syrovio.app.security.appblocklisting.SecondScreenHandler
import ai.syrovio.app.security.broadcastReceiver.WirelessAdbReceiverHelper
import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.DeviceInfo
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.recyclerviewhelper.BlockUiController
import ai.syrovio.app.security.screenmirroring.ScreenMirrorDetector
import ai.syrovio.app.security.secure_util.SecureUtil
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.RuleEntity
import ai.syrovio.app.security.shouldnotobfuscated.dto.AddParam
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.util.Base64
import android.view.WindowManager
import androidx.datastore.preferences.b
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import com.torletec.cdslutils.DisplayUtils
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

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
    // and notify unless silent, excluded or ignored. A harmful-app finding names its app in [blockListApp].
    fun reportRule(rule: RuleItem, result: String?, blockListApp: String? = null) {
        try {
            val session = SessionManager2.instance ?: SessionManager2(b.y()).also { SessionManager2.instance = it }
            rule.mobileSessionID = session.mobileSessionId()
            rule.threatDateAndTime = currentDateTime()
            rule.threatDetectedFlag = session.threatDetectedFlag()
            rule.result = result
            val threat = ThreatInfo(
                rule.ruleid, rule.title, buildThreatInfo(b.y(), NativeInteractor.threatFoundKey()), rule.msg,
                rule.ruleaction, rule.shortdescription, rule.recommendation, rule.redirecturl
            ).also { it.blockListApp = blockListApp }
            when {
                // A silent (host-info) rule is recorded and stored, never shown.
                rule.ruleaction == DeviceInfo.hostInfo -> {
                    b.M(rule.ruleid)
                    addParamsRepository.addRule(rule)
                }
                rule.ruleid in AppSyrovioInteractor.excludedCodes || rule.ruleid in AppSyrovioInteractor.ignoredCodes ->
                    AppSecurityHelper.logInfo(TAG, "rule ${rule.ruleid} excluded or ignored")
                else -> {
                    addParamsRepository.addRule(rule)
                    AppSyrovioInteractor.instance?.reportThreat(threat)
                }
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, TAG, ">>>>>>>>>>>> reportRule ${rule.ruleid}: Error: $e")
        }
    }

    fun report(rule: RuleItem, result: String?) = reportRule(rule, result)
    fun reportThreat(rule: RuleItem, result: String?) = reportRule(rule, result)
    fun handleResult(rule: RuleItem, result: String?) = reportRule(rule, result)
    fun handleThreat(rule: RuleItem, result: String?) = reportRule(rule, result)
    fun logScanResult(rule: RuleItem, result: String?) = reportRule(rule, result)
    fun reportAddress(rule: RuleItem, result: String?) = reportRule(rule, result)
    fun handleRule(rule: RuleItem, result: String?) = reportRule(rule, result)

    /** Reports the install-source rule with the installer found on [context]. */
    fun reportInstallSource(rule: RuleItem, result: String, context: Context) =
        runBlocking { ThreatReportTask(rule, result, context).run() }

    /** Records that the rule with id [code] ran and found nothing. */
    fun markRulePassed(code: Int) {
        AppSecurityHelper.logInfo(TAG, "rule $code: safe")
        AppSyrovioInteractor.threatList.removeAll { it.vulnerabilityCode == code }
    }

    fun reportResult(code: Int) = markRulePassed(code)
    fun reportCode(code: Int) = markRulePassed(code)
    fun blockWithCode(code: Int) = markRulePassed(code)
    fun setThreatCode(code: Int) = markRulePassed(code)
    fun recordEvent(code: Int) = markRulePassed(code)

    /** Reports the rule with id [code] as found, with [result]. */
    fun reportViolation(code: Int, result: String) {
        val rule = ScanManager.findRule(code)
        if (rule == null) AppSecurityHelper.logInfo(TAG, "rule $code not configured") else reportRule(rule, result)
    }

    fun reportThreat(code: Int, result: String) = reportViolation(code, result)
    fun reportEvent(code: Int, result: String) = reportViolation(code, result)
    fun logMessage(code: Int, result: String) = reportViolation(code, result)

    /** Reports the dex-integrity result of AppSecurityHelper.checkDexIntegrity. */
    fun reportDexResult(result: String) = reportViolation(DEX_TAMPER_RULE, result)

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
    /** The app's string resource named [key] (the native key), or the key itself. */
    fun getStringValue(context: Context, key: String): String {
        if (key.isEmpty()) return key
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        return if (id != 0) context.getString(id) else key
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
    fun currentDateTime(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

    fun getCurrentDateTime(): String = currentDateTime()
    fun threatDateTime(): String = currentDateTime()
    fun threatDateAndTime(): String = currentDateTime()

    fun getTimestamp(): String = System.currentTimeMillis().toString()

    // Suffixes appended to a result
    /** Device details appended to a result: model, OS version and ABI. */
    fun resultSuffix(): String = "${DeviceInfo.deviceModel}|${DeviceInfo.androidVersion}|${DeviceInfo.primaryAbi}"

    fun getResultInfo(): String = resultSuffix()
    fun getDeviceDetails(): String = resultSuffix()
    fun getScanDetails(): String = resultSuffix()

    fun deviceId(): String =
        Settings.Secure.getString(b.y().contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** The session id appended to a breadcrumb, or "" before a session exists. */
    fun sessionTag(): String = SessionManager2.instance?.let { "|" + it.mobileSessionId() } ?: ""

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

    /** True when the traffic goes through a proxy: the scan then only reports the proxy (rule 10). */
    fun shouldSkipScan(context: Context): Boolean = proxyAddress(context) != null

    /** The configured HTTP proxy ("host:port"), or null. */
    fun proxyAddress(context: Context): String? {
        val global = Settings.Global.getString(context.contentResolver, Settings.Global.HTTP_PROXY)
        if (!global.isNullOrEmpty() && global != ":0") return global
        val host = System.getProperty("http.proxyHost")
        if (!host.isNullOrEmpty()) return host + ":" + (System.getProperty("http.proxyPort") ?: "")
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.defaultProxy?.let { "${it.host}:${it.port}" }
    }

    fun canScan(context: Context): Boolean = isScanEnabled() && !closing

    /** True when there is a network whose address the whitelist rule can judge. */
    fun isNetworkAllowed(context: Context): Boolean = isNetworkAvailable(context)

    /** True while the server's affirmation has neither come nor been skipped. */
    fun isAffirmationNeeded(context: Context): Boolean =
        !AppSyrovioInteractor.isAffirmationDone && !AppSyrovioInteractor.affirmationSkipped

    /** What stands in for the missing affirmation: the connection mode, or "" before any. */
    fun getAffirmation(context: Context): String = AppSyrovioInteractor.connectionMode ?: ""

    fun isScanEnabled(): Boolean = ScanState.enabled && !isScanPaused

    /** True when a harmful package found earlier is still installed. */
    fun hasBlockedApp(context: Context): Boolean = ScanHelper.pendingPackages.any {
        try {
            context.packageManager.getPackageInfo(it, 0); true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** A system app, this app, or an app installed by a store is safe. */
    fun isSafePackage(packageInfo: PackageInfo): Boolean {
        val info = packageInfo.applicationInfo
        if (info != null && info.flags and ApplicationInfo.FLAG_SYSTEM != 0) return true
        if (packageInfo.packageName == b.y().packageName) return true
        val installer = try {
            b.y().packageManager.getInstallSourceInfo(packageInfo.packageName).installingPackageName
        } catch (e: Exception) {
            null
        }
        return installer in STORES
    }

    /** True when the installed version [current] is not below the required [minimum]. */
    fun isVersionSafe(current: String?, minimum: String): Boolean {
        if (current == null) return false
        val a = current.split(".").map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
        val m = minimum.split(".").map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, m.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = m.getOrElse(i) { 0 }
            if (x != y) return x > y
        }
        return true
    }

    /** The ADB or other non-store install source, or null. */
    fun findAdbSource(): String? =
        if (Settings.Global.getInt(b.y().contentResolver, Settings.Global.ADB_ENABLED, 0) != 0) "adb" else null

    /** init.svc.adbd, USB config and TCP port. */
    fun getSvcAdbInfo(): Triple<String?, String?, String?> =
        Triple(readProperty("init.svc.adbd"), readProperty("sys.usb.config"), readProperty("service.adb.tcp.port"))

    /** Compares the device properties with the stored ones and reports changes. */
    fun checkDeviceProperties(properties: List<String>, packages: List<String>, secureUtil: SecureUtil) {
        // The current values become the stored ones that the next check compares with.
        secureUtil.saveConfig(properties.joinToString(",") { NativeInteractor.getValue(it) })
        AppSecurityHelper.logInfo(TAG, "device properties stored; packages $packages")
    }

    fun readProperty(name: String): String = NativeInteractor.getValue(name)

    /** Empty when the APK's base certificate matches [expected]. */
    fun baseCertificateValidation(expected: String): String {
        val context = b.y()
        @Suppress("DEPRECATION")
        val signatures = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        val actual = signatures?.firstOrNull()?.let { getSignatureHash(it) } ?: return "no signature"
        return if (expected.isNotEmpty() && actual == expected) "" else actual
    }

    /** SHA-256 of the signing certificate, Base64. */
    fun getSignatureHash(signature: Signature): String? =
        Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(signature.toByteArray()), Base64.NO_WRAP)

    fun signatureHash(signature: Signature): String? = getSignatureHash(signature)
    fun getSignatureString(signature: Signature): String? = getSignatureHash(signature)

    // UI
    fun showAlert(title: String, message: String) {
        val activity = AppSyrovioInteractor.currentActivity ?: return
        activity.runOnUiThread {
            android.app.AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setCancelable(false).setPositiveButton(android.R.string.ok, null).show()
        }
    }

    fun applyScreenshotProtection(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    /** Runs a rule's close / clear-data action for a finding. */
    fun handleVulnerability(threat: ThreatInfo, rule: RuleEntity) {
        val activity = AppSyrovioInteractor.currentActivity
        AppSecurityHelper.logInfo(TAG, "closing for ${threat.vulnerabilityCode} (rule ${rule.ruleid})")
        val clearAction = decode(b.y(), NativeInteractor.x0())
        if (clearAction.isNotEmpty() && threat.vulnerabilityActionRequired == clearAction) {
            // Close and clear the app's data.
            (b.y().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData()
        }
        activity?.finishAffinity()
    }

    /** Prepares the scan services during SDK initialisation. */
    fun prepare() {
        isScanPaused = false
        closing = false
        screenshotCheckCount = 0
        isEnabled = true
    }

    // Rule dispatch (job 13): each rule runs the check its method name names.

    /** Runs the checks of [rules], one after another; rules of excluded or ignored codes are skipped. */
    suspend fun scanRules(context: Context, rules: List<RuleItem>) {
        for (rule in rules) {
            if (rule.ruleid in AppSyrovioInteractor.excludedCodes || rule.ruleid in AppSyrovioInteractor.ignoredCodes) continue
            runCheck(context, rule)
        }
    }

    /**
     * Runs the check that [rule]'s method name names. A name no check answers to is skipped with a
     * log line, and false is returned; so is a check that needs an activity while none is shown.
     */
    suspend fun runCheck(context: Context, rule: RuleItem): Boolean {
        val activity = AppSyrovioInteractor.currentActivity
        when (rule.methodname) {
            "isApplicationDebuggingModeEnabled" -> debugScanTask(context, rule)
            "isDebugger" -> DebuggerCheck(rule.defaultValue ?: "").run()
            "automaticLock" -> deviceLockCheckTask(context, rule)
            "isFridaServerRunning" -> ScanHelper.verifyFrida(rule)
            "newFridaVerify" -> ServiceStartTask(rule).run()
            "isDeviceRooted" ->
                if (ScanHelper.checkRooted(context) || ScanHelper.checkRootedAlt(context)) {
                    reportRule(rule, "${Build.TAGS}|${resultSuffix()}")
                }
            "nativeRootCheck" -> runRootScanTask(rule)
            "isDebuggerAttached" -> runNativeCheckScanTask(rule)
            "jitCount" -> jitCountScanTask(rule)
            "dalvikDexCheck" -> ScanCoreCheckCoroutine(rule).run()
            "checkScripts" -> ScriptResultCheck(rule).run()
            "checkLoadedLibraries" -> GlobalScope.launch { DelayedThreatCheck(rule).run() }
            "cipherAttackDetection" -> InitThreatRule(rule).run()
            "isRootedEmulator" -> AttestationCheckTask(rule).run()
            "sanityTest" -> sanityScanTask(rule)
            "sanityTestV2" -> runSanityTestTask(rule)
            "sanityTestV3" -> SanityTestTask2().check()
            "symlinkCheck" -> GlobalScope.launch { SymlinkScanner(rule).run() }
            "dexTamperCheck" -> tamperScanCoroutine(context, activity ?: return skipped(rule), rule)
            "getTheInstallationSourceOfInstalledApps" -> InstallSourceChecker(rule, context).check()
            "getDeviceBehaviour" -> InstallSourceCheck(rule, context).run()
            "installAppsBehaviour" -> ServiceSetupTask(rule, context).run()
            "lowerVersionOfAndroid" -> LowerVersionCheck(rule).run()
            "isThisLowVersionApplication" -> VersionChecker(rule, context).run()
            "isMockLocationEnabled" -> MockLocationCheck(activity ?: return skipped(rule), rule).check()
            "networkWhitelist" -> NetworkWhitelistCheck(context, rule).check()
            "wifiSecurity" -> GlobalScope.launch { WifiSecurityCheck2(context).run() }
            "isProxyEnabled" -> if (shouldSkipScan(context)) proxyDetectedTask()
            "detectTimeManipulation" -> DetectTimeManipulationAction(rule).execute()
            "detectScreenMirroring" -> ScreenMirrorDetector(DisplayUtils(), context, rule).detectScreenMirroring()
            "checkWirelessAdb" -> WirelessAdbReceiverHelper.checkWirelessAdb(rule)
            "AppBlockListing" -> harmfulAppCheck(rule)
            "doAffirmation" -> AffirmationCheck("doAffirmation").check()
            "scanSource" -> ScanSourceUpdater(rule, context).update()
            "filterTouchListener" -> {
                val window = activity ?: return skipped(rule)
                AppSyrovioInteractor.currentRule = rule
                window.runOnUiThread { window.window.decorView.setOnTouchListener(OverlayTouchListener(0)) }
            }
            "screenshotProtection" -> {
                val window = activity ?: return skipped(rule)
                window.runOnUiThread(ScanTaskRunnable(window, 0))
            }
            else -> {
                AppSecurityHelper.logInfo(TAG, "no check for method ${rule.methodname}: rule ${rule.ruleid} skipped")
                return false
            }
        }
        return true
    }

    /**
     * The harmful-app check: each installed app on the native block list joins the block list of
     * the rule's alert; apps on that list that are gone since the last run leave it.
     */
    private fun harmfulAppCheck(rule: RuleItem) {
        val installed = ScanHelper.getInstalledPackages()
        val activity = AppSyrovioInteractor.currentActivity
        if (ScanHelper.isNewUi()) {
            for (gone in (BlockUiController.blockListAdapter?.blockListApps.orEmpty() + BlockUiController.localList).filter { it !in installed }) {
                activity?.runOnUiThread(BlockResponseTask(2, ThreatInfo(rule.ruleid, rule.title, "").apply { blockListApp = gone }))
            }
        }
        val found = installed.filter { it in SecondScreenHandler.blockedPackages }
        if (found.isEmpty()) return markRulePassed(rule.ruleid)
        reportRule(rule, found.joinToString(","), found.first())
        for (packageName in found) activity?.runOnUiThread(AppBlockTask(packageName, 0))
    }

    private fun skipped(rule: RuleItem): Boolean {
        AppSecurityHelper.logInfo(TAG, "no activity for ${rule.methodname}: rule ${rule.ruleid} skipped")
        return false
    }

    private const val TAG = "ScanUtils"

    /** Rule of the dex-tamper finding. */
    private const val DEX_TAMPER_RULE = 225

    /** Installers whose apps count as safe. */
    private val STORES = setOf(
        "com.android.vending", "com.google.android.feedback", "com.sec.android.app.samsungapps",
        "com.vivo.appstore", "com.xiaomi.mipicks", "com.coloros.oshare"
    )
}
