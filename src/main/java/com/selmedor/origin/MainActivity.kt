/*
 * Hosts the Flutter UI and, on every resume, runs a chain of integrity and configuration checks
 * through AppSyrovioInteractor, NativeInteractor, ScanUtils and LogUtil. onResume first publishes
 * this activity into the static holders in AppSyrovioInteractor and ActivityHolder, because later
 * steps post their results with AppSyrovioInteractor.activity!!.runOnUiThread. While features are
 * not yet loaded, it reads the bundled feature JSON, compares its channel details with
 * AppSyrovioInteractor.channelInfo and posts one numbered ScanActionRunnable or RuleActionRunnable
 * for the first mismatch. logStatus repeats the same chain with Logger and its own codes.
 * configureFlutterEngine stores the method channel in the companion, and addWidget/removeWidget
 * switch widget components on or off.
 */
package com.selmedor.origin

import ai.syrovio.app.security.appblocklisting.RuleActionRunnable
import ai.syrovio.app.security.appblocklisting.ScanActionRunnable
import ai.syrovio.app.security.broadcastReceiver.UsbWifiTimeReceiver
import ai.syrovio.app.security.common.helper.ActivityHolder
import ai.syrovio.app.security.common.helper.ActivityRunnable
import ai.syrovio.app.security.common.helper.LogUtil
import ai.syrovio.app.security.common.helper.Logger
import ai.syrovio.app.security.common.helper.LoggingService
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.SyrovioNotifyListener
import ai.syrovio.app.security.main.scan.ScanTask
import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.shouldnotobfuscated.dto.FeatureConfig
import android.app.ActivityManager
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import com.torvenor.kyc_ml.video.DispatchRunnable
import com.torvenor.kyc_offline.ui.DispatchingCallback
import com.google.gson.Gson
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainActivity : FlutterFragmentActivity(), SyrovioNotifyListener {

    /**
     * Null until configureFlutterEngine stores the engine; retryUiStartup does nothing while it is
     * null.
     */
    private var flutterEngine: FlutterEngine? = null
    /**
     * Read only by retryUiStartup, together with flutterEngine; it starts false, so the startup
     * task is skipped until something sets it to true.
     */
    var engineConfigured = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The listener is registered before super.onCreate, so notifications raised while the
        // Flutter activity is being created can already reach onAppSyrovioNotify.
        AppSyrovioInteractor.setVulnerabilityCallBack(this)
        super.onCreate(savedInstanceState)
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, and senders must use
        // exactly this action string. Each registration here is matched by the unregister call in
        // onDestroy.
        registerReceiver(widgetAddedReceiver, IntentFilter("kite_demo_widgetAddedReceiver"), RECEIVER_NOT_EXPORTED)
        val intent: Intent = intent
        intent.data
        // A JNI call; the native library that provides it must already be loaded, otherwise this
        // throws UnsatisfiedLinkError and onCreate fails.
        getLoggingStatus()
    }
    override fun onDestroy() {
        // It must pair with the registration in onCreate, because unregistering a receiver that
        // was never registered throws IllegalArgumentException.
        unregisterReceiver(widgetAddedReceiver)
        super.onDestroy()
    }
    /**
     * Only writes a debug log entry; the dialog view passed in is neither shown nor kept.
     */
    override fun onAppSyrovioNotify(dialog: View) {
        Log.d("TAG", "MyMainActivity onAppSyrovioNotify")
    }
    override fun onResume() {
        super.onResume()
        try {
            // The shared holders are pointed at this activity on every resume, so actions posted
            // later through AppSyrovioInteractor.activity run on the activity that is currently in
            // front.
            AppSyrovioInteractor.currentContext = this
            ActivityHolder.context = this
            ActivityHolder.activity = this
            try {
                // startService has its own try because starting a service while the app counts as
                // background can throw IllegalStateException; the error is logged and the rest of
                // onResume still runs.
                startService(Intent(this, LoggingService::class.java))
            } catch (e: Exception) {
                LogUtil.logException(e, "LoggingService", e.toString())
            }
        } catch (e: Exception) {
            LogUtil.logException(e, "LoggingService", e.toString())
        }
        // Set again outside the try blocks, so currentContext is set even if the block above threw
        // before reaching its own assignment.
        AppSyrovioInteractor.currentContext = this
        try {
            AppSyrovioInteractor.activity = this
            // A match means the native presence check found the condition it looks for. With the
            // variant constants fixed as they are, the first branch is the one that runs, so
            // violation 225 is reported rather than an ActivityRunnable being posted.
            if (NativeInteractor.bundlePresenceCheck(this, this) == NativeInteractor.getSnippetInjectionMessageConstant()) {
                // Build variant is fixed at "onlineProd" in this build.
                if ("onlineProd" != "offlineDev" && "onlineProd" != "onlineDev") {
                    ScanUtils.reportViolation(225, ".bak file exists in source Dir in LogUtils")
                } else {
                    AppSyrovioInteractor.activity!!.runOnUiThread(ActivityRunnable(this, 0))
                }
            }
            // LogUtil is started only when the stored trustValue is non-empty and ends with the
            // token that NativeInteractor derives from this fixed string; a null or empty
            // trustValue skips both calls.
            val token = NativeInteractor.withtoken("cmVsZWFzZQ==")
            val trustValue = AppSyrovioInteractor.trustValue
            if (!trustValue.isNullOrEmpty() && trustValue.endsWith(token)) {
                // GlobalScope is not tied to the activity lifecycle, so delayedActivity can
                // outlive this activity. initialize runs right away on the main thread and may
                // finish before the coroutine starts.
                GlobalScope.launch {
                    LogUtil.delayedActivity(this@MainActivity, this@MainActivity)
                }
                LogUtil.initialize(this, this)
            }
        } catch (e: Exception) {
            // Exceptions from the presence and trust checks are logged and swallowed, so the
            // feature check below still runs.
            LogUtil.logException(e, "LogUtil", e.toString())
        }
        // The full feature check runs only while features are not loaded; once loaded, a resume
        // only launches delayedActivity.
        if (!AppSyrovioInteractor.isFeaturesLoaded) {
            androidx.datastore.preferences.b.N(applicationContext as Application)
            GlobalScope.launch {
                LogUtil.appConfigFile(this@MainActivity, this@MainActivity)
            }
            val application = applicationContext
            androidx.datastore.preferences.b.Q(application)
            // The bundled feature config is copied to app storage, validated and removed again.
            val file = File(application.getDir("dex", Context.MODE_PRIVATE), "features.json")
            try {
                // With the fixed variant, the second branch chooses the prod resource name.
                // getIdentifier returns 0 when no raw resource has that name, and
                // openRawResource(0) then throws NotFoundException mentioning "Resource ID #0x0",
                // which the catch below handles.
                val feature = if ("onlineProd" == "offlineDev" || "onlineProd" == "onlineDev") {
                    application.resources.getIdentifier(NativeInteractor.devFeatureFileName(), NativeInteractor.rawResourceType(), application.packageName)
                } else if ("onlineProd" == "offlineProd" || "onlineProd" == "onlineProd") {
                    application.resources.getIdentifier(NativeInteractor.prodFeatureFileName(), NativeInteractor.rawResourceType(), application.packageName)
                } else {
                    0
                }
                val inputStream = application.resources.openRawResource(feature)
                // The whole resource is read into memory, and use closes the raw stream even if
                // reading fails.
                val bytes = inputStream.use { okio.Buffer().readFrom(it).readByteArray() }
                val bufferedInputStream = BufferedInputStream(ByteArrayInputStream(bytes))
                bufferedInputStream.available()
                val bufferedOutputStream = BufferedOutputStream(FileOutputStream(file))
                // The bytes are copied in chunks of up to 8192 until read returns -1; for example,
                // 20000 bytes arrive as 8192, 8192 and 3616.
                val buffer = ByteArray(8192)
                while (true) {
                    val bytesRead = bufferedInputStream.read(buffer)
                    if (bytesRead == -1) break
                    bufferedOutputStream.write(buffer, 0, bytesRead)
                }
                // Closing the output stream flushes its buffer; this has to happen before the file
                // is read back on the next lines, or the text could be cut short.
                bufferedOutputStream.close()
                bufferedInputStream.close()
                val content = BufferedReader(InputStreamReader(FileInputStream(file), Charsets.UTF_8), 8192).use { it.readText() }
                // Malformed JSON makes Gson throw, and that exception goes to the catch below,
                // which swallows it because its text matches neither resource message.
                val data = Gson().fromJson(content, FeatureConfig::class.java)
                // An empty result from baseCertificateValidation leads to the channel comparison;
                // any non-empty result instead posts the actions for rules with id 47.
                if (ScanUtils.baseCertificateValidation(NativeInteractor.certificateSHA256()).isEmpty()) {
                    // The fields are checked in a fixed order and only the first mismatch posts an
                    // action: missing channelInfo posts 6, then appname 7, package 8, license key
                    // 9 and password 10. For example, a matching name with a different package
                    // posts only 8.
                    if (AppSyrovioInteractor.channelInfo == null) {
                        AppSyrovioInteractor.activity!!.runOnUiThread(ScanActionRunnable(6))
                    } else if (data.channelDtls!!.appname!! != AppSyrovioInteractor.channelInfo!!.appName) {
                        AppSyrovioInteractor.activity!!.runOnUiThread(ScanActionRunnable(7))
                    } else if (data.channelDtls!!.apppackage!! != AppSyrovioInteractor.channelInfo!!.packageName) {
                        AppSyrovioInteractor.activity!!.runOnUiThread(ScanActionRunnable(8))
                    } else if (data.channelDtls!!.licensekey!! != AppSyrovioInteractor.channelInfo!!.channelLicenseKey) {
                        AppSyrovioInteractor.activity!!.runOnUiThread(ScanActionRunnable(9))
                    } else if (data.channelDtls!!.password!! != AppSyrovioInteractor.channelInfo!!.password) {
                        AppSyrovioInteractor.activity!!.runOnUiThread(ScanActionRunnable(10))
                    } else {
                        // certificate
                        if (!data.channelDtls!!.trust.isNullOrEmpty()) {
                            val trustValue = data.channelDtls!!.trust!!
                            // The first element of the returned array is turned into a string and
                            // searched for as a substring of trust; the rule actions run only when
                            // it is absent.
                            val signatures = com.google.android.material.shape.e.b(application.packageManager, application.packageName)
                            if (!trustValue.contains(signatures!![0].toString())) {
                                // Each rule with id 17 posts its own action with code 3, so
                                // duplicate entries post duplicate actions.
                                for (rule in data.ruleList!!) {
                                    if (rule.ruleid == 17) {
                                        AppSyrovioInteractor.activity!!.runOnUiThread(RuleActionRunnable(rule, 3))
                                    }
                                }
                            }
                        } else {
                            LogUtil.log("LogUtil", "Trust Empty")
                        }
                    }
                } else {
                    // Each rule with id 47 posts an action with code 2.
                    for (rule in data.ruleList!!) {
                        if (rule.ruleid == 47) {
                            AppSyrovioInteractor.activity!!.runOnUiThread(RuleActionRunnable(rule, 2))
                        }
                    }
                }
            } catch (e: Exception) {
                // The exception text is matched without regard to case. Only a missing feature
                // resource wipes this app's stored data and rethrows; any other exception is
                // swallowed here.
                if (e.toString().contains("NotFoundException: File res/raw/feature", true) || e.toString()
                        .contains("NotFoundException: Resource ID #0x0", true)
                ) {
                    val am = application.applicationContext?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                    am!!.clearApplicationUserData()
                    // This exception escapes onResume, so the activity fails after its data has
                    // been cleared.
                    throw RuntimeException(featureErrorMessage().toString())
                }
            } finally {
                // Runs on success, on a swallowed error and on the rethrow alike, so the copied
                // JSON never stays in app storage.
                if (file.exists()) file.delete()
            }
        } else {
            GlobalScope.launch {
                LogUtil.delayedActivity(this@MainActivity, this@MainActivity)
            }
        }
    }
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // Plugins are registered before the channel is created, so they are attached to the engine
        // before Dart calls arrive.
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        // The name must match the MethodChannel name used on the Dart side. The companion's
        // lateinit field throws if read before this line runs, and it is assigned before the
        // handler is set on the next line.
        methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "YSLFlutterChannel")
        MethodChannelHelper.getMethodChannel().setMethodCallHandler(DispatchingCallback(this, 23))
        // Stored so that retryUiStartup, called right after, sees a non-null engine.
        this@MainActivity.flutterEngine = flutterEngine
        retryUiStartup()
    }
    /**
     * Runs ScanTask(15) on the UI thread once both the engine and engineConfigured are set. If
     * posting throws, ActivityRunnable(this, 3) is scheduled 2000 ms later; the outer catch
     * swallows everything else.
     */
    fun retryUiStartup() {
        try {
            if (flutterEngine != null && engineConfigured) {
                try {
                    runOnUiThread(ScanTask(15))
                } catch (ex: Exception) {
                    Handler().postDelayed(ActivityRunnable(this, 3), 2000)
                }
            }
        } catch (ex: Exception) {
            // ignored
        }
    }
    /**
     * DONT_KILL_APP keeps the process running while the component is disabled.
     */
    fun removeWidget(className: Class<*>) {
        val pm = applicationContext.packageManager
        pm.setComponentEnabledSetting(
            ComponentName(applicationContext, className),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
    }


    /**
     * The component is enabled first, so AppWidgetManager can report instances of it. When none
     * are placed yet, DispatchRunnable is posted 1050 ms later on the current thread's Looper.
     */
    fun addWidget(className: Class<*>) {
        val pm = applicationContext.packageManager
        pm.setComponentEnabledSetting(
            ComponentName(applicationContext, className),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
        val appWidgetManager = AppWidgetManager.getInstance(this)
        // Returns an empty array, not null, when no widget of this provider exists.
        val widgetIds = appWidgetManager.getAppWidgetIds(ComponentName(this, className))

        if (widgetIds.isEmpty()) {
            Handler().postDelayed(DispatchRunnable(20, this, className), 1050)
        }
    }



    private external fun getLoggingStatus()



    companion object {
        // Static and lateinit, set by configureFlutterEngine; any access before the engine is
        // configured throws UninitializedPropertyAccessException.
        lateinit var methodChannel: MethodChannel

        // Exposed as a plain static field for Java callers. Flutter accepts only one reply per
        // MethodChannel.Result, so a stored result must be answered only once.
        @JvmField
        var pendingResult: MethodChannel.Result? = null
    }

    /**
     * Assigned in the init block below; property initializers and init blocks run in declaration
     * order during construction, so the receiver exists before onCreate registers it.
     */
    private val widgetAddedReceiver: UsbWifiTimeReceiver

    init {
        // This runs during construction, before onCreate, which registers the receiver once the
        // channel to the Dart side is there.
        widgetAddedReceiver = UsbWifiTimeReceiver(4)
    }
    /**
     * Runs the same chain as onResume, but uses Logger, posts codes 11–15 for channel mismatches,
     * 5 for a trust mismatch and 4 for rule 47. It also passes null to delayedActivity once
     * features are loaded.
     */
    fun logStatus() {
        AppSyrovioInteractor.currentContext = this
        try {
            AppSyrovioInteractor.activity = this
            AppSyrovioInteractor.currentContext = this
            if (NativeInteractor.bundlePresenceCheck(this, this).equals(NativeInteractor.getSnippetInjectionMessageConstant())) {
                // Build variant is fixed at "onlineProd" in this build.
                if ("onlineProd" != "offlineDev" && "onlineProd" != "onlineDev") {
                    ScanUtils.reportViolation(225, ".bak file exists in Source Dir in Logger")
                } else {
                    AppSyrovioInteractor.activity!!.runOnUiThread(ActivityRunnable(this, 2))
                }
            }
            // False for the fixed variant, so bundleRemovalIfExisted is not called in this build.
            if ("onlineProd" == "offlineDev" || "onlineProd" == "onlineDev") {
                NativeInteractor.bundleRemovalIfExisted(this, this)
            }
            val token = NativeInteractor.withtoken("cmVsZWFzZQ==")
            val trustValue = AppSyrovioInteractor.trustValue
            if (!trustValue.isNullOrEmpty() && trustValue.endsWith(token)) {
                GlobalScope.launch {
                    Logger.delayedActivity(this@MainActivity, this@MainActivity)
                }
                Logger.initialize(this, this)
            }
        } catch (e: Exception) {
            LogUtil.logException(e, "Logger", e.toString())
        }

        if (!AppSyrovioInteractor.isFeaturesLoaded) {
            androidx.datastore.preferences.b.N(applicationContext as Application)
            GlobalScope.launch {
                Logger.appConfigFile(this@MainActivity, this@MainActivity)
            }
            val application = applicationContext
            androidx.datastore.preferences.b.Q(application)
            // The bundled feature config is copied to app storage, validated and removed again.
            val file = File(application.getDir("dex", Context.MODE_PRIVATE), "features.json")
            try {
                val feature = if ("onlineProd" == "offlineDev" || "onlineProd" == "onlineDev") {
                    application.resources.getIdentifier(NativeInteractor.devFeatureFileName(), NativeInteractor.rawResourceType(), application.packageName)
                } else if ("onlineProd" == "offlineProd" || "onlineProd" == "onlineProd") {
                    application.resources.getIdentifier(NativeInteractor.prodFeatureFileName(), NativeInteractor.rawResourceType(), application.packageName)
                } else {
                    0
                }
                val inputStream = application.resources.openRawResource(feature)
                val bytes = inputStream.use { okio.Buffer().readFrom(it).readByteArray() }
                val bufferedInputStream = BufferedInputStream(ByteArrayInputStream(bytes))
                bufferedInputStream.available()
                val bufferedOutputStream = BufferedOutputStream(FileOutputStream(file))


                val buffer = ByteArray(8192)
                while (true) {
                    val bytesRead = bufferedInputStream.read(buffer)
                    if (bytesRead == -1) break
                    bufferedOutputStream.write(buffer, 0, bytesRead)
                }

                bufferedOutputStream.close()
                bufferedInputStream.close()

                val content = BufferedReader(InputStreamReader(FileInputStream(file), Charsets.UTF_8), 8192).use { it.readText() }
                val data = Gson().fromJson(content, FeatureConfig::class.java)
                if (ScanUtils.baseCertificateValidation(NativeInteractor.certificateSHA256()).isEmpty()) {
                    // Same first-mismatch order as onResume: missing channelInfo posts 11, then
                    // appname 12, package 13, license key 14 and password 15.
                    if (AppSyrovioInteractor.channelInfo == null) {
                        AppSyrovioInteractor.activity!!.runOnUiThread(ScanActionRunnable(11))
                    } else {
                        if (data.channelDtls!!.appname!! != AppSyrovioInteractor.channelInfo!!.appName) {
                            AppSyrovioInteractor.activity!!.runOnUiThread(ScanActionRunnable(12))
                        } else if (data.channelDtls!!.apppackage!! != AppSyrovioInteractor.channelInfo!!.packageName) {
                            AppSyrovioInteractor.activity!!.runOnUiThread(ScanActionRunnable(13))
                        } else if (data.channelDtls!!.licensekey!! != AppSyrovioInteractor.channelInfo!!.channelLicenseKey) {
                            AppSyrovioInteractor.activity!!.runOnUiThread(ScanActionRunnable(14))
                        } else if (data.channelDtls!!.password!! != AppSyrovioInteractor.channelInfo!!.password) {
                            AppSyrovioInteractor.activity!!.runOnUiThread(ScanActionRunnable(15))
                        } else {
                            // certificate
                            if (data.channelDtls!!.trust != null && data.channelDtls!!.trust!!.isNotEmpty())
                            {
                                val trustValue = data.channelDtls!!.trust!!
                                val signatures = com.google.android.material.shape.e.b(application.packageManager, application.packageName)
                                if (!trustValue.contains(signatures!![0].toString())) {
                                    val rules =
                                        data.ruleList
                                    for (rule in rules!!) {
                                        if (rule.ruleid == 17) {
                                            // Each rule with id 17 posts its own action with code
                                            // 5.
                                            AppSyrovioInteractor.activity!!.runOnUiThread(
                                                RuleActionRunnable(
                                                    rule,
                                                    5
                                                )
                                            )
                                        }
                                    }
                                }
                            }else{
                                LogUtil.log("Logger", "Trust Empty")
                            }
                        }
                    }
                }else{
                    for (rule in data.ruleList!!) {
                        if (rule.ruleid == 47) {
                            // Each rule with id 47 posts an action with code 4.
                            AppSyrovioInteractor.activity!!.runOnUiThread(RuleActionRunnable(rule, 4))
                        }
                    }
                }
            } catch (e: Exception) {
                if (e.toString().contains("NotFoundException: File res/raw/feature", true) || e.toString()
                        .contains("NotFoundException: Resource ID #0x0", true)
                ) {
                    val am = application.applicationContext?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                    am!!.clearApplicationUserData()
                    throw RuntimeException(featureErrorMessage().toString())
                }
            } finally {
                if (file.exists()) file.delete()
            }
        }else {
            GlobalScope.launch {
                // Unlike onResume, null is passed as the second argument here.
                Logger.delayedActivity(this@MainActivity, null)
            }
        }
    }
}

/** The text of the error that stops the app once its data is wiped for a missing feature resource. */
private fun featureErrorMessage(): String = "The app's feature configuration is missing; its data has been cleared."
