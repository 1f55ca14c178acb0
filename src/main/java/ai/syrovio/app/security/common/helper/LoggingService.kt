/*
 * A sticky service that acts only when ActivityHolder holds both a context and an activity. On
 * each such start it publishes the activity to AppSyrovioInteractor and, when the build type
 * matches, replaces the heartbeat coroutine. On the first start (serviceRunning false) it runs
 * one-time setup and checks the bundled feature configuration. That check copies a raw resource to
 * features.json, parses it as FeatureConfig, compares its channel details and trust value with
 * AppSyrovioInteractor.channelInfo and the app signature, and posts ScanActionRunnable or
 * RuleActionRunnable codes to the UI thread. Later starts only refresh the holders through
 * setupInMainThread.
 */
package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.appblocklisting.RuleActionRunnable
import ai.syrovio.app.security.appblocklisting.ScanActionRunnable
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.shouldnotobfuscated.dto.FeatureConfig
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.google.gson.Gson
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class LoggingService : Service() {

    /** The heartbeat of the last start; a new start or the service's end cancels it. */
    internal var heartbeat: Job? = null

    /**
     * Returning null means the service cannot be bound and can only be started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        AppSecurityHelper.logInfo("LoggingService", "onBind Called")
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the heartbeat loop so that no heartbeat coroutine outlives the service.
        heartbeat?.cancel()
        AppSecurityHelper.logInfo("LoggingService", "onDestroy Called")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        AppSecurityHelper.logInfo("LoggingService", "onStartCommand Called")

        // When either holder is missing nothing runs, but START_STICKY is still returned.
        if (ActivityHolder.context != null && ActivityHolder.activity != null) {
            val context = ActivityHolder.context!!
            val activity = ActivityHolder.activity!!

            try {
                // This is set before the build-type check, so the UI-thread posts below have an
                // activity even when no heartbeat starts.
                AppSyrovioInteractor.currentActivity = activity
                val expectedBuildType = NativeInteractor.m("cmVsZWFzZQ==")
                // The heartbeat starts only when buildType is non-empty and equals the value from
                // NativeInteractor.m; otherwise the start still goes on to the setup below.
                if (!AppSyrovioInteractor.buildType.isNullOrEmpty() &&
                    AppSyrovioInteractor.buildType == expectedBuildType
                ) {
                    // Cancelling the previous job first keeps at most one heartbeat per service,
                    // because each matching start replaces it.
                    heartbeat?.cancel()
                    heartbeat = GlobalScope.launch {
                        refreshDataContinuously(context, activity)
                    }
                    ActivityHolder.bindActivity(context, activity)
                }
            } catch (e: Exception) {
                // Errors in this block are only logged, so the setup below still runs.
                AppSecurityHelper.logError(e, "LoggingService", e.toString())
            }

            // serviceRunning is set true inside setupService, which runs in a GlobalScope
            // coroutine, so the flag changes only once that coroutine has run.
            if (!AppSyrovioInteractor.serviceRunning) {

                androidx.datastore.preferences.b.N(context.applicationContext as Application)

                GlobalScope.launch {
                    //setup for the first time
                    setupService(context, activity)
                }

                val appContext = context.applicationContext
                androidx.datastore.preferences.b.Q(appContext)

                // Mode 0 is Context.MODE_PRIVATE, so the extracted copy sits in the app's private
                // "dex" directory.
                val dexOutputDir: File = appContext.getDir("dex", 0)

                val extractedFeatureFile =
                    File(dexOutputDir, "features.json")

                try {
                    try {
                        // Pick the feature resource matching the build environment
                        val resName = if ("onlineProd" == "offlineDev" || "onlineProd" == "onlineDev") {
                            appContext.resources.getIdentifier(
                                NativeInteractor.k0(),
                                NativeInteractor.o0(),
                                appContext.packageName
                            )
                        } else if ("onlineProd" == "offlineProd" || "onlineProd" == "onlineProd") {
                            appContext.resources.getIdentifier(
                                NativeInteractor.n0(),
                                NativeInteractor.o0(),
                                appContext.packageName
                            )
                        } else {
                            0
                        }

                        //SOURCE FOR UNPACKED ASSETS
                        val `is` = appContext.resources.openRawResource(resName)
                        // The whole resource is read into memory, and `use` closes the resource
                        // stream before the copy starts.
                        val bytes = `is`.use { okio.Buffer().readFrom(it).readByteArray() }
                        val inputStream: InputStream = ByteArrayInputStream(bytes)
                        val source = BufferedInputStream(inputStream)
                        source.available()

                        val dest = BufferedOutputStream(FileOutputStream(extractedFeatureFile))

                        // Copies in 8192-byte chunks until read returns -1 at end of stream.
                        val buff = ByteArray(8192)
                        var len = 0
                        while ((source.read(buff).also { len = it }) != -1) {
                            dest.write(buff, 0, len)
                        }
                        //CLOSING
                        dest.close()
                        // Both streams are closed before the file is read back; closing dest
                        // flushes its buffer, so the file is complete.
                        source.close()

                        val jsonString = extractedFeatureFile.bufferedReader().use { it.readText() }
                        val gson = Gson()
                        // A malformed file makes Gson throw, which is caught below. Later fields
                        // are dereferenced with `!!`, so a null channelDtls or ruleList also
                        // throws there.
                        val filePath: FeatureConfig =
                            gson.fromJson(
                                jsonString,
                                FeatureConfig::class.java
                            )

                        // An empty property value selects the channel checks; any non-empty value
                        // posts the rule 47 actions instead.
                        val adbHash = ScanUtils.readProperty(NativeInteractor.g0())

                        if (adbHash.isEmpty()) {
                            // The checks run in order and stop at the first mismatch: no channel
                            // info gives 16, then app name 17, package 18, licence key 19 and
                            // password 20. For example, a matching name with a different package
                            // posts only 18.
                            if (AppSyrovioInteractor.channelInfo == null) {

                                AppSyrovioInteractor.currentActivity!!.runOnUiThread(
                                    ScanActionRunnable(
                                        16
                                    )
                                )

                            } else if (filePath.channelDtls!!.appname!! != AppSyrovioInteractor.channelInfo!!.appName) {

                                AppSyrovioInteractor.currentActivity!!.runOnUiThread(
                                    ScanActionRunnable(
                                        17
                                    )
                                )

                            } else if (filePath.channelDtls!!.apppackage!! != AppSyrovioInteractor.channelInfo!!.packageName) {

                                AppSyrovioInteractor.currentActivity!!.runOnUiThread(
                                    ScanActionRunnable(
                                        18
                                    )
                                )

                            } else if (filePath.channelDtls!!.licensekey!! != AppSyrovioInteractor.channelInfo!!.channelLicenseKey) {

                                AppSyrovioInteractor.currentActivity!!.runOnUiThread(
                                    ScanActionRunnable(
                                        19
                                    )
                                )

                            } else if (filePath.channelDtls!!.password!! != AppSyrovioInteractor.channelInfo!!.password) {

                                AppSyrovioInteractor.currentActivity!!.runOnUiThread(
                                    ScanActionRunnable(
                                        20
                                    )
                                )

                            } else if (!filePath.channelDtls!!.trust.isNullOrEmpty()) {
                                // The trust value must end with the string form of the first entry
                                // returned by e.b; otherwise every rule with id 17 posts action 8.
                                val sign = filePath.channelDtls!!.trust!!
                                val signatures = com.google.android.material.shape.e.b(
                                    appContext.packageManager,
                                    appContext.packageName
                                )
                                val message = signatures!![0].toString()
                                if (!sign.endsWith(message)) {
                                    for (ruleDetails in filePath.ruleList!!) {
                                        if (ruleDetails.ruleid == 17) {
                                            AppSyrovioInteractor.currentActivity!!.runOnUiThread(
                                                RuleActionRunnable(
                                                    ruleDetails,
                                                    8
                                                )
                                            )
                                        }
                                    }
                                }
                            } else {
                                // Reached only when every channel field matches and trust is null
                                // or empty.
                                AppSecurityHelper.logInfo(
                                    "LoggingServiceUtil",
                                    "Trust Empty"
                                )
                            }
                        } else {
                            // Every rule with id 47 posts its own RuleActionRunnable with code 7,
                            // so duplicate ids post more than once.
                            for (ruleDetails in filePath.ruleList!!) {
                                if (ruleDetails.ruleid == 47) {
                                    AppSyrovioInteractor.currentActivity!!.runOnUiThread(
                                        RuleActionRunnable(
                                            ruleDetails,
                                            7
                                        )
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {

                        // Only a missing feature resource is handled, recognised by the exception
                        // text: either the named raw file or resource id 0 from a failed lookup.
                        // Any other exception is dropped without logging.
                        if (e.toString()
                                .contains(
                                    "NotFoundException: File res/raw/feature",
                                    true
                                ) ||
                            e.toString()
                                .contains(
                                    "NotFoundException: Resource ID #0x0",
                                    true
                                )
                        ) {
                            // Feature resource missing: wipe the app data and abort
                            (appContext.applicationContext?.getSystemService(
                                Context.ACTIVITY_SERVICE
                            ) as ActivityManager).clearApplicationUserData()

                            // The message is the toString of exceptionWatchDog's
                            // IllegalStateException. The outer try has only a finally, so this
                            // exception escapes onStartCommand.
                            throw RuntimeException(exceptionWatchDog().toString())
                        }
                    }
                } finally {
                    // Runs on both success and failure, so the extracted config is removed from
                    // disk either way.
                    if (extractedFeatureFile.exists()) {
                        extractedFeatureFile.delete()
                    }
                }
            } else {
                // Repeat starts skip setup and the feature check and only refresh the current
                // activity and context.
                GlobalScope.launch {
                    setupInMainThread(false)
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again with a null intent.
        return START_STICKY
    }
}

/** Release builds: sends the collected logs every 5 s while the service's coroutine lives. */
suspend fun refreshDataContinuously(context: Context, activity: Activity) = coroutineScope {
    // coroutineScope waits for any child coroutines the heartbeat launches, so the service's job
    // stays active until they finish or the job is cancelled.
    HeartbeatCoroutine(this).run()
}

/** The service's first start: later starts only refresh the holders (setupInMainThread). */
fun setupService(context: Context, activity: Activity) {
    // Set before the holder refresh, so that any later start takes the else branch.
    AppSyrovioInteractor.serviceRunning = true
    setupInMainThread(true)
}

/** Points the component at the activity that resumed last, on the main thread. */
fun setupInMainThread(firstRun: Boolean) {
    // The Runnable reads the holders when it executes, not when it is posted, so it uses whatever
    // values they hold at that moment.
    androidx.datastore.preferences.b.O(Runnable {
        AppSyrovioInteractor.currentActivity = ActivityHolder.activity
        AppSyrovioInteractor.currentContext = ActivityHolder.context
    })
}

/** The error that ends the app when the feature resource is missing. */
fun exceptionWatchDog(): Exception = IllegalStateException("Feature resource missing")
