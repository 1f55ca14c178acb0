package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.ActionClickListener
import ai.syrovio.app.security.common.helper.AppBlockList
import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.BooleanMapTypeToken
import ai.syrovio.app.security.common.helper.IntegerMapTypeToken
import ai.syrovio.app.security.common.helper.PreferenceStore
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.SkipAlertLambda
import ai.syrovio.app.security.main.ThreatReportCoroutine
import ai.syrovio.app.security.recyclerviewhelper.SetupRecyclerViewRunnable
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.selmedor.origin.R
import java.lang.reflect.Type
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Shrunk name under which MainApplication builds the alert manager. */
typealias q = ScanManager

/**
 * Alert UI of the security SDK: shows one dialog per finding (layout [layoutId], logo [iconId]),
 * takes the user's answer and keeps the harmful-app block lists.
 *
 * A finding of a blocking rule (one with a force-close time or the clear-data flag) shows a
 * countdown on its action button; when it runs out the app is closed and, with the flag, its data
 * cleared. Any other finding can be skipped: the skip is stored and synced to the server.
 * Findings that arrive while a dialog is open wait their turn; findings that arrive without an
 * activity on screen are shown on the next activity.
 */
class ScanManager(val layoutId: Int, val iconId: Int) {

    /** True while a finding dialog is on screen. */
    var isScanning: Boolean = false

    /** Code of the last finding shown; 0 when none. */
    var lastCode: Int = 0

    /** Block-list adapters of the old alert UI. */
    var appBlockList: AppBlockList? = null
    var secondBlockList: AppBlockList? = null

    val blockListAdapter: AppBlockList? get() = appBlockList

    /** The dialog on screen and the finding it shows. */
    var dialog: AlertDialog? = null
        private set
    var shownThreat: ThreatInfo? = null
        private set
    private var shownBlocking = false
    private var shownActivity: Activity? = null

    /** Findings waiting for the open dialog to close. */
    private val waiting = ArrayList<ThreatInfo>()

    /** Ids of findings to show once the next activity resumes. */
    private val nextActivityIds = ArrayList<Int>()
    private var watchingActivities = false

    /** Shows the alert dialog for a finding. */
    fun addThreat(threat: ThreatInfo) {
        val code = threat.vulnerabilityCode ?: return
        // Ignored findings, and findings already shown in this session, raise no alert.
        if (AppSyrovioInteractor.ignoredCodes.contains(code) || AppSyrovioInteractor.threatCodes.contains(code)) return
        if (!AppSyrovioInteractor.ruleIds.contains(code)) AppSyrovioInteractor.ruleIds.add(code)
        AppSyrovioInteractor.threatList.add(threat)
        // Tell the host (Flutter) and sync the findings, after the shared delay.
        AppSyrovioInteractor.instance?.let { interactor -> GlobalScope.launch { ThreatReportCoroutine(interactor).run() } }
        val activity = AppSyrovioInteractor.currentActivity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            showOnNextActivity(code)
            return
        }
        activity.runOnUiThread {
            if (threat.blockListApp != null) {
                // A harmful app: onto the block list the alert shows (the old UI's own list, made here).
                if (!ScanHelper.isNewUi() && appBlockList == null) appBlockList = AppBlockList(threat)
                ScanTask2(0, threat, this).run()
            }
            show(activity, threat, false)
        }
    }

    /** The countdown of the alert button ran out (kind 1): a blocking finding closes the app. */
    fun notifyThreat(kind: Int, threat: ThreatInfo) {
        val code = threat.vulnerabilityCode ?: return
        if (kind != 1) return
        if (isBlockable(code) || (shownBlocking && shownThreat?.vulnerabilityCode == code)) handleThreat(kind, threat)
    }

    /** The user answered the alert of [code]: the skip is stored and synced, the next alert shown. */
    fun handleUserResponse(code: Int) {
        closeDialog()
        if (!AppSyrovioInteractor.threatCodes.contains(code)) AppSyrovioInteractor.threatCodes.add(code)
        AppSyrovioInteractor.ruleIds.remove(code)
        findRule(code)?.let { PreferenceStore.instance?.addAlert(it) }
        // Sync the skipped alerts (this one and any left from before) and the pending ones.
        AppSyrovioInteractor.affirmationHandler?.let { handler ->
            GlobalScope.launch {
                SkipAlertLambda(handler)()
                AlertsSync(this@ScanManager).run()
            }
        }
        showWaiting()
    }

    /** Shows [threat] again with the alert text [pendingAlert] in place of its message. */
    fun sendAlert(pendingAlert: String?, threat: ThreatInfo) {
        AppSyrovioInteractor.pendingAlert = null
        val activity = AppSyrovioInteractor.currentActivity ?: return
        val shown = ThreatInfo(
            threat.vulnerabilityCode, threat.shortDescription, threat.installationSource, pendingAlert,
            threat.vulnerabilityActionRequired, threat.shortDescriptionForUI, threat.recommendation, threat.redirecturl
        )
        activity.runOnUiThread { show(activity, shown, false) }
    }

    /** The user accepted the conditional (yes/no) alert. */
    fun yes(dialog: AlertDialog) {
        dialog.dismiss()
        handleUserResponse(lastCode)
    }

    fun findRule(ruleId: Int): RuleItem? = Companion.findRule(ruleId)

    fun getRuleById(ruleId: Int): RuleItem? = findRule(ruleId)

    fun getThreatInfo(code: Int): ThreatInfo {
        val rule = findRule(code) ?: return ThreatInfo(code, null, "")
        return ThreatInfo(
            rule.ruleid, rule.title, "", rule.msg, rule.ruleaction,
            rule.shortdescription, rule.recommendation, rule.redirecturl
        )
    }

    /** True when the rule of [code] closes the app (force-close time or clear-data flag). */
    fun isBlockable(code: Int): Boolean {
        val rule = findRule(code) ?: return false
        return forceCloseTime(rule) > 0 || clearDataFlag(rule)
    }

    /** Closes the app for a blocking finding and, when its rule says so, clears the app's data. */
    fun handleThreat(kind: Int, threat: ThreatInfo) {
        if (ScanUtils.closing) return
        ScanUtils.closing = true
        AppSecurityHelper.logInfo("ScanAlerts", "Close And Clear App Data: ${threat.vulnerabilityCode}")
        val activity = shownActivity ?: AppSyrovioInteractor.currentActivity
        closeDialog()
        val rule = threat.vulnerabilityCode?.let { findRule(it) }
        activity?.finishAffinity()
        if (rule != null && clearDataFlag(rule)) {
            val context = androidx.datastore.preferences.b.y()
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData()
        }
    }

    /** A block-list response for the primary list. */
    fun handleResponse(response: ThreatInfo) {
        BlockListUpdater(response.blockListApp ?: return, response, 0).run()
    }

    /** A block-list response for the secondary list. */
    fun processResponse(response: ThreatInfo) {
        BlockListUpdater(response.blockListApp ?: return, response, 1).run()
    }

    /** A finding was withdrawn (e.g. USB unplugged): its alert goes away. */
    fun notifyChange(threat: ThreatInfo?) {
        val code = threat?.vulnerabilityCode ?: return
        AppSyrovioInteractor.ruleIds.remove(code)
        AppSyrovioInteractor.threatCodes.remove(code)
        waiting.removeAll { it.vulnerabilityCode == code }
        if (shownThreat?.vulnerabilityCode == code) {
            closeDialog()
            showWaiting()
        }
    }

    fun resolveThreat(threat: ThreatInfo) = notifyChange(threat)

    /** Adds a harmful package to the old UI's block list. */
    fun addToBlockList(packageName: String) {
        appBlockList?.blockListApps?.let { if (!it.contains(packageName)) it.add(packageName) }
    }

    fun addBlockListApp(packageName: String) = addToBlockList(packageName)

    /** Builds and shows the dialog of [threat] on [activity]; a dialog already open makes it wait. */
    internal fun show(activity: Activity, threat: ThreatInfo, forceBlocking: Boolean) {
        val code = threat.vulnerabilityCode ?: return
        if (dialog?.isShowing == true) {
            if (shownThreat?.vulnerabilityCode != code && waiting.none { it.vulnerabilityCode == code }) waiting.add(threat)
            return
        }
        val rule = findRule(code)
        val blocking = forceBlocking || isBlockable(code)
        val view = LayoutInflater.from(activity).inflate(if (layoutId != 0) layoutId else R.layout.alert_layout_logo, null)

        view.findViewById<ImageView>(R.id.logo_alert_screen)?.let { logo ->
            if (iconId != 0) logo.setImageResource(iconId) else logo.visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.tv_sdk_title)?.text = threat.shortDescription
        view.findViewById<TextView>(R.id.tv_sdk_description)?.text = threat.detectionMessage
        view.findViewById<TextView>(R.id.warning_info)?.text = threat.shortDescriptionForUI
        view.findViewById<View>(R.id.info_ll)?.visibility = if (threat.shortDescriptionForUI.isNullOrEmpty()) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.tv_faq)?.let {
            it.text = threat.recommendation
            it.visibility = if (threat.recommendation.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        val builder = if (AppSyrovioInteractor.alertTheme != 0) AlertDialog.Builder(activity, AppSyrovioInteractor.alertTheme) else AlertDialog.Builder(activity)
        val alert = builder.setView(view).setCancelable(false).create()
        // Dismissed from elsewhere (the conditional alert's "no"): the next alert's turn.
        alert.setOnDismissListener {
            if (dialog === alert) {
                closeDialog()
                showWaiting()
            }
        }

        view.findViewById<TextView>(R.id.tv_sdk_nav)?.let {
            it.visibility = if (code in SETTINGS_CODES) View.VISIBLE else View.GONE
            it.setOnClickListener(SettingsLinkClickListener(threat, this, it))
        }

        // Harmful apps of a block-list finding.
        view.findViewById<RecyclerView>(R.id.RecyclerViewAppG)?.let { list ->
            if (threat.blockListApp != null) {
                if (ScanHelper.isNewUi()) {
                    // The new UI's list: only the apps its block list names.
                    SetupRecyclerViewRunnable(threat, list, 2).run()
                } else {
                    list.layoutManager = LinearLayoutManager(activity)
                    list.adapter = appBlockList ?: AppBlockList(threat).also { appBlockList = it }
                }
                list.visibility = View.VISIBLE
            } else {
                list.visibility = View.GONE
            }
        }

        val action = view.findViewById<Button>(R.id.btn_sdk_btn_block)
        val ignore = view.findViewById<Button>(R.id.btn_sdk_btn_ignore)
        val conditional = view.findViewById<View>(R.id.cl_buttons)
        val adaptive = rule?.adaptiveConfig
        if (!blocking && adaptive != null && rule.adaptiveFlag.equals("Y", ignoreCase = true)) {
            // Conditional rule: a yes/no question in place of the usual buttons.
            view.findViewById<TextView>(R.id.tv_sdk_title)?.text = adaptive.conditionaltitle ?: threat.shortDescription
            view.findViewById<TextView>(R.id.tv_sdk_description)?.text = adaptive.conditionalmsg ?: threat.detectionMessage
            conditional?.visibility = View.VISIBLE
            action?.visibility = View.GONE
            ignore?.visibility = View.GONE
            view.findViewById<Button>(R.id.btnYes)?.let { yes ->
                adaptive.yesmessage?.let { yes.text = it }
                yes.setOnClickListener(ActionClickListener(1, this, alert))
            }
            view.findViewById<Button>(R.id.btnNo)?.let { no ->
                adaptive.nomessage?.let { no.text = it }
                no.setOnClickListener(ActionClickListener(2, threat, alert))
            }
        } else {
            conditional?.visibility = View.GONE
            if (blocking) {
                // No way round a blocking finding: the button counts down, then the app closes.
                ignore?.visibility = View.GONE
                action?.setOnClickListener { handleThreat(1, threat) }
                val seconds = if (rule != null && forceCloseTime(rule) > 0) forceCloseTime(rule) else DEFAULT_COUNTDOWN_SECONDS
                action?.let { alert.setOnShowListener(CountdownStarter(it, seconds * 1000, this, threat)) }
            } else {
                ignore?.setOnClickListener(ResponseClickListener(threat, this))
                if (!threat.redirecturl.isNullOrEmpty()) {
                    // The action button follows the finding's redirect.
                    action?.setOnClickListener {
                        closeDialog()
                        GlobalScope.launch { alertRedirectTask(threat, this@ScanManager) }
                    }
                } else {
                    action?.setOnClickListener(ResponseClickListener(this, threat))
                }
            }
        }

        dialog = alert
        shownThreat = threat
        shownBlocking = blocking
        shownActivity = activity
        lastCode = code
        isScanning = true
        if (!AppSyrovioInteractor.threatCodes.contains(code)) AppSyrovioInteractor.threatCodes.add(code)
        alert.show()
    }

    private fun closeDialog() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
        shownThreat = null
        shownBlocking = false
        shownActivity = null
        lastCode = 0
        isScanning = false
    }

    private fun showWaiting() {
        val activity = AppSyrovioInteractor.currentActivity ?: return
        val next = waiting.removeFirstOrNull() ?: return
        show(activity, next, false)
    }

    /** Keeps [code] for the next activity that resumes; the alerts are then shown there. */
    private fun showOnNextActivity(code: Int) {
        val application = synchronized(nextActivityIds) {
            if (!nextActivityIds.contains(code)) nextActivityIds.add(code)
            if (watchingActivities) return
            val app = androidx.datastore.preferences.b.y() as? Application ?: return
            watchingActivities = true
            app
        }
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                application.unregisterActivityLifecycleCallbacks(this)
                AppSyrovioInteractor.currentActivity = activity
                val ids = synchronized(nextActivityIds) {
                    watchingActivities = false
                    ArrayList(nextActivityIds).also { nextActivityIds.clear() }
                }
                GlobalScope.launch { NextActivityAlert(ids).run() }
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    companion object {
        /** Codes whose alert links to a system settings screen (see [SettingsLinkClickListener]). */
        private val SETTINGS_CODES = setOf(35, 5, 217, 31, 41, 30, 44, 24)

        /** Countdown of a blocking alert whose rule gives no force-close time. */
        private const val DEFAULT_COUNTDOWN_SECONDS = 10

        /**
         * Rules whose alert RuleActionRunnable shows (the features JSON's 17 and 47), kept apart
         * from the scan's [AppSyrovioInteractor.ruleList], which each scan clears.
         */
        @JvmStatic val actionRules: MutableList<RuleItem> = ArrayList()

        /**
         * The force-close time of [rule]: its own, or the one OnlineRulesHandler kept for its id
         * (ForceCloseTimeSaver), since a rule rebuilt from the store comes back without it.
         */
        fun forceCloseTime(rule: RuleItem): Int =
            rule.forceCloseTime.takeIf { it > 0 } ?: savedFlag<Int>("appprotectt_forceCloseTime", IntegerMapTypeToken().type, rule.ruleid) ?: 0

        /** The clear-data flag of [rule]: its own, or the one kept for its id (ClearDataFlagSaver). */
        fun clearDataFlag(rule: RuleItem): Boolean =
            rule.clearDataFlag || savedFlag<Boolean>("appprotectt_clearDataFlag", BooleanMapTypeToken().type, rule.ruleid) == true

        private fun <T> savedFlag(key: String, type: Type, ruleId: Int): T? {
            val json = SessionManager2.instance?.getStringValue("", key).orEmpty()
            return if (json.isEmpty()) null else Gson().fromJson<HashMap<Int, T>>(json, type)[ruleId]
        }

        /** The stored rule for [ruleId], or null when the rules are not loaded. */
        fun findRule(ruleId: Int): RuleItem? {
            val lists = listOf(
                AppSyrovioInteractor.ruleList, actionRules, AppSyrovioInteractor.serverRules,
                AppSyrovioInteractor.savedRules, AppSyrovioInteractor.ruleCache,
                androidx.work.impl.model.i.e_2?.a_3
            )
            for (list in lists) {
                list?.firstOrNull { it is RuleItem && it.ruleid == ruleId }?.let { return it as RuleItem }
            }
            return null
        }

        fun createRule(ruleId: Int): RuleItem? = findRule(ruleId)

        /** True when a rule for [code] is loaded. */
        fun isKnownVulnerability(code: Int): Boolean = findRule(code) != null

        fun reportUnknownVulnerability(detail: Any?) {
            AppSecurityHelper.logError(null, "ScanAlerts", "Unknown vulnerability: $detail")
        }
    }
}
