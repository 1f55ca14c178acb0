package ai.syrovio.app.security.main

import ai.syrovio.app.security.broadcastReceiver.UsbWifiTimeReceiver
import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.ConnectionMonitor
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.scan.AddParamsRepository
import ai.syrovio.app.security.main.scan.ScanManager
import ai.syrovio.app.security.main.scan.ScanState
import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.shouldnotobfuscated.dto.ChannelDetails
import ai.syrovio.app.security.shouldnotobfuscated.dto.ChannelInfo
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Build
import com.selmedor.origin.MainActivity
import java.util.Timer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Shrunk name under which MainApplication builds the facade. */
typealias z = AppSyrovioInteractor

/** Names under which other files reach the same facade. */
typealias LoggerController = AppSyrovioInteractor
typealias AppSecurityInteractor = AppSyrovioInteractor
typealias AppState = AppSyrovioInteractor

/**
 * Facade of the runtime-security SDK, built once with the Application. Its state lives in the
 * companion; the instance drives start-up, the server dialogue and the scans, and routes every
 * finding to the alert UI ([ScanManager]) and the host.
 */
class AppSyrovioInteractor(@JvmField val application: Application) {

    /** Log tag of the facade; also read as [logId] and [TAG]. */
    val tag: String = "AppSyrovioInteractor"
    val logId: String get() = tag
    val TAG: String get() = tag

    val appContext: Context get() = application

    init {
        application.registerActivityLifecycleCallbacks(ActivityLifecycleListener(this, application))
        // USB, power and Wi-Fi state broadcasts reach no manifest receiver on API 26 and up: the
        // receiver's kinds 0 (USB), 1 (time) and 2 (Wi-Fi) are registered here, for the app's life.
        register(UsbWifiTimeReceiver(0), "android.hardware.usb.action.USB_STATE", Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED)
        register(UsbWifiTimeReceiver(1), Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED)
        register(UsbWifiTimeReceiver(2), WifiManager.NETWORK_STATE_CHANGED_ACTION)
    }

    private fun register(receiver: UsbWifiTimeReceiver, vararg actions: String) {
        val filter = IntentFilter().apply { actions.forEach { addAction(it) } }
        if (Build.VERSION.SDK_INT >= 33) {
            application.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            application.registerReceiver(receiver, filter)
        }
    }

    /** Called when the delayed start check finds an activity and no finished init. */
    fun initialize() {
        GlobalScope.launch(Dispatchers.Default) { InitializeAppLambda(this@AppSyrovioInteractor)() }
    }

    /** Set-up done: the server dialogue starts now, or once the network is there. */
    fun markInitialized(done: Boolean) {
        isInitDone = done
        if (!done || apiCalled) return
        if (ScanUtils.isNetworkAvailable(application)) {
            GlobalScope.launch(block = CheckAndRunLambda(this))
        } else {
            ConnectionMonitor().start(this)
        }
    }

    /** Set-up failed: the delayed start check or the next activity runs [initialize] again. */
    fun handleInitFailure() {
        isInitDone = false
        AppSecurityHelper.logError(null, tag, "init failed; waiting for the next start check")
    }

    /**
     * Neither handshake nor affirmation answered in time: work offline, on the rules stored by an
     * earlier online session.
     */
    fun startOfflineFlow(reason: String) {
        connectionMode = "offline"
        SessionManager2.instance?.setMode("offline")
        androidx.datastore.preferences.b.P("$handshakeTag|Off-C|$reason")
        GlobalScope.launch(block = RuleConfigLoader(this, true))
    }

    /** An activity is up (AppInitTimerTask): finish set-up first, else (re)start the scan. */
    fun startLogging(application: Application) {
        currentApplication = application
        if (!isInitDone) {
            initialize()
        } else if (!scanRunning) {
            GlobalScope.launch { StartScanTask(this@AppSyrovioInteractor).run() }
        }
    }

    fun resetScanState() {
        ScanUtils.isScanPaused = false
        currentRule = null
    }

    fun clearPendingRules() {
        ruleList.clear()
    }

    /** Runs the check of [rule] through the dex loader, unless its code is ignored or excluded. */
    fun filterRule(rule: RuleItem) {
        if (ignoredCodes.contains(rule.ruleid) || excludedCodes.contains(rule.ruleid)) return
        processRule(rule)
        GlobalScope.launch { LoadDexMethodLambda(rule, this@AppSyrovioInteractor)() }
    }

    /** Keeps [rule] among the rules of the current scan. */
    fun processRule(rule: RuleItem) {
        currentRule = rule
        if (!ruleList.contains(rule)) ruleList.add(rule)
    }

    /** Forgets the rules of the scan; [retry] asks the next load to rebuild them from [savedRules]. */
    fun resetState(retry: Boolean) {
        resetRules = retry
        scanRunning = false
        clearPendingRules()
    }

    /**
     * Sorts [rules] into their lifecycle categories and starts the pre-filtered scan; the rules of
     * callback flag 0 (the start) are scanned now, those of 4 and 5 as activities are created and
     * resumed (ActivityLifecycleListener).
     */
    fun applySortedRules(rules: List<RuleItem>) {
        savedRules = rules
        ruleCache = rules
        if (AddParamsRepository.instance == null) {
            AddParamsRepository.instance = AddParamsRepository()
        }
        val repository = AddParamsRepository.instance!!
        LifecycleCategoryFilterTask(rules.map { repository.toEntity(it) }, this).run()
        scanFlagged(ScanState.threatList)
    }

    /** Scans the rules of one callback-flag list at the moment that its flag names. */
    fun scanFlagged(rules: List<RuleItem>) {
        rules.toList().forEach { filterRule(it) }
    }

    fun startPreFilteredScan() {
        PreFilterScanProcess(this).run()
    }

    fun setScanRunning(running: Boolean) {
        scanRunning = running
    }

    /** The one sink for a finding: hands it to the alert UI. The other names are aliases. */
    fun reportThreat(threat: ThreatInfo) {
        scanManager?.addThreat(threat)
    }

    fun report(threat: ThreatInfo) = reportThreat(threat)
    fun addThreat(threat: ThreatInfo) = reportThreat(threat)
    fun notifyThreat(threat: ThreatInfo) = reportThreat(threat)
    fun onThreatDetected(threat: ThreatInfo) = reportThreat(threat)
    fun showThreatDialog(threat: ThreatInfo) = reportThreat(threat)
    fun showThreatScreen(threat: ThreatInfo) = reportThreat(threat)
    fun addLockThreat(threat: ThreatInfo) = reportThreat(threat)
    fun showThreat(threat: ThreatInfo) = reportThreat(threat)

    /** Host callback told when the issue list has been cleared. */
    interface ScanCallback {
        fun onIssuesCleared()
    }

    companion object {
        // Init state
        @JvmStatic var instance: AppSyrovioInteractor? = null
        @JvmStatic var isSetUp: Boolean = false
        @JvmStatic var isInitDone: Boolean = false
        @JvmStatic var isInitSkipped: Boolean = false
        @JvmStatic var isConstructorCalled: Boolean = false
        @JvmStatic var apiCalled: Boolean = false
        @JvmStatic var doAfformationDone: Boolean = false
        @JvmStatic var scanInitialized: Boolean = false
        @JvmStatic var custRefIdSkipped: Boolean = false
        @JvmStatic var affirmationSkipped: Boolean = false
        @JvmStatic var monitoringEnabled: Boolean = false
        @JvmStatic var repeatLibraryCheck: Boolean = false
        @JvmStatic var serviceRunning: Boolean = false
        @JvmStatic var isFeaturesLoaded: Boolean = false
        @JvmStatic var isDebuggable: Boolean = false
        @JvmStatic var debugFlags: Int = 0
        @JvmStatic var mode: Int = 0

        var isApiCallDone: Boolean
            get() = apiCalled
            set(value) { apiCalled = value }
        var isAffirmationDone: Boolean
            get() = doAfformationDone
            set(value) { doAfformationDone = value }

        // Context
        @JvmStatic lateinit var mAppContext: Context
        @JvmStatic var currentActivity: Activity? = null
        @JvmStatic var currentContext: Context? = null
        @JvmStatic var currentApplication: Application? = null
        @JvmStatic var mainActivity: MainActivity? = null
        @JvmStatic var mainActivityName: String? = null
        @JvmStatic var alertTheme: Int = 0
        @JvmStatic var timeCheckContext: Context? = null
        @JvmStatic var timeCheckTime: Long = 0L

        var appContext: Context
            get() = mAppContext
            set(value) { mAppContext = value }
        var activity: Activity?
            get() = currentActivity
            set(value) { currentActivity = value }

        @JvmName("currentActivityOrNull")
        fun getCurrentActivity(): Activity? = currentActivity

        // Collaborators
        @JvmStatic var affirmationHandler: AffirmationHandler? = null
        @JvmStatic var scanManager: ScanManager? = null
        @JvmStatic var callbackInteractor: AppSyrovioInteractor? = null
        @JvmStatic var appSyrovioListener: SyrovioNotifyListener? = null
        @JvmStatic var scanCallback: ScanCallback? = null

        val ruleManager: ScanManager? get() = scanManager
        val ruleLookup: ScanManager? get() = scanManager
        val callBackListener: AppSyrovioInteractor? get() = callbackInteractor

        /** MainActivity registers itself here for finding notifications and Flutter pushes. */
        @JvmStatic
        fun setVulnerabilityCallBack(listener: SyrovioNotifyListener) {
            appSyrovioListener = listener
            mainActivity = listener as? MainActivity
        }

        /** Schedules [AppInitTimerTask] for an activity that was created or resumed. */
        @JvmStatic
        fun handleActivity(controller: AppSyrovioInteractor, activity: Activity, application: Application) {
            activityTimer.schedule(AppInitTimerTask(controller, activity, application), ACTIVITY_DELAY_MS)
        }

        private const val ACTIVITY_DELAY_MS = 1000L

        /** One daemon timer thread shared by every activity start check. */
        private val activityTimer = Timer(true)

        // Channel and server
        @JvmStatic var channelInfo: ChannelInfo? = null
        @JvmStatic var channelDetails: ChannelDetails? = null
        @JvmStatic var handshakeTag: String = ""
        @JvmStatic var connectionMode: String? = null
        @JvmStatic var cloudProjectNumber: String = ""
        @JvmStatic var networkStatus: String? = ""
        @JvmStatic var buildType: String? = null
        @JvmStatic var appKey: String? = null

        var clientInfoHandshake: ChannelInfo?
            get() = channelInfo
            set(value) { channelInfo = value }
        var channelDtls: ChannelDetails?
            get() = channelDetails
            set(value) { channelDetails = value }
        var projectNumber: String
            get() = cloudProjectNumber
            set(value) { cloudProjectNumber = value }

        /** The signing-certificate hash the features JSON trusts. */
        val trustValue: String? get() = channelDetails?.trust

        // Rules
        @JvmStatic var serverRules: List<RuleItem>? = null
        @JvmStatic var savedRules: List<RuleItem>? = null
        @JvmStatic var ruleList: MutableList<RuleItem> = ArrayList()
        @JvmStatic var ruleCache: List<RuleItem>? = null
        @JvmStatic var resetRules: Boolean = false
        @JvmStatic var currentRule: RuleItem? = null
        @JvmStatic var scanState: Any? = null
        @JvmStatic val ruleIds: MutableList<Int> = ArrayList()
        @JvmStatic val categoryFourRules: MutableList<RuleItem> = ArrayList()
        @JvmStatic val categoryFiveRules: MutableList<RuleItem> = ArrayList()
        @JvmStatic val blockedRuleIds: MutableList<Int> = ArrayList()

        var ruleItems: List<RuleItem>?
            get() = serverRules
            set(value) { serverRules = value }

        @JvmStatic
        fun scanRules(interactor: AppSyrovioInteractor, rules: List<RuleItem>) {
            interactor.applySortedRules(rules)
        }

        // Findings
        var scanRunning: Boolean = false
        @JvmStatic var delayMs: Long = 0L
        @JvmStatic var pendingAlert: String? = null
        @JvmStatic var attestationInfo: AttestationInfo? = null
        @JvmStatic var scanResult: Any? = null
        @JvmStatic val threatList: MutableList<ThreatInfo> = ArrayList()

        val threats: MutableList<ThreatInfo> get() = threatList
        var attestationDetail: AttestationInfo?
            get() = attestationInfo
            set(value) { attestationInfo = value }

        // Code lists
        /** Codes whose finding is already shown or reported. */
        @JvmStatic val threatCodes: MutableList<Int> = ArrayList()
        /** Codes that must not raise an alert. */
        @JvmStatic val excludedCodes: MutableList<Int> = ArrayList()
        /** Codes the user chose to ignore. */
        @JvmStatic val ignoredCodes: MutableList<Int> = ArrayList()
        /** Codes the user skipped in the issue list. */
        @JvmStatic val skippedCodes: MutableList<Int> = ArrayList()
        /** Codes waiting for a fix in the issue list. */
        @JvmStatic val pendingCodes: MutableList<Int> = ArrayList()

        val displayedCodes: MutableList<Int> get() = threatCodes
        val reportedVulnerabilityCodes: MutableList<Int> get() = threatCodes
        val excludedVulnerabilityCodes: MutableList<Int> get() = excludedCodes
        val allowedCodes: MutableList<Int> get() = excludedCodes
        val ignoredVulnerabilityCodes: MutableList<Int> get() = ignoredCodes

        fun getVulnerabilityCodes(): MutableList<Int> = threatCodes
        fun getResultIds(): MutableList<Int> = ruleIds
        fun getIgnoredRuleIds(): MutableList<Int> = ignoredCodes

        // Short names that MainApplication writes
        var e: ChannelInfo?
            get() = channelInfo
            set(value) { channelInfo = value }
        var Y: Context
            get() = mAppContext
            set(value) { mAppContext = value }
        var z: String?
            get() = buildType
            set(value) { buildType = value }
        @get:JvmName("getModeE") @set:JvmName("setModeE")
        var E: Int
            get() = mode
            set(value) { mode = value }
        var s_2: Boolean
            get() = isSetUp
            set(value) { isSetUp = value }
        var h: AppSyrovioInteractor?
            get() = instance
            set(value) { instance = value }
        var g: AppSyrovioInteractor?
            get() = callbackInteractor
            set(value) { callbackInteractor = value }
        var q: String?
            get() = mainActivityName
            set(value) { mainActivityName = value }
        var b_3: Int
            get() = alertTheme
            set(value) { alertTheme = value }
        var X: ScanManager?
            get() = scanManager
            set(value) { scanManager = value }
        var d: Int
            get() = debugFlags
            set(value) { debugFlags = value }
        var c: Boolean
            get() = isDebuggable
            set(value) { isDebuggable = value }
    }
}

/** Attestation verdict the scans compare with NativeInteractor's expected value. */
class AttestationInfo(var attestationResInfo: String? = null)
