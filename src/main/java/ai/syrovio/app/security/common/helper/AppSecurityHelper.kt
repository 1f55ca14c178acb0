/*
 * Runs integrity and environment checks, funnels logging through two gated helpers, and supplies a
 * tamper response that ends the app. The init block loads the native library on a background
 * coroutine. checkDexIntegrity and isBlockedAppInstalled get their inputs from NativeInteractor
 * and report through ScanUtils. showAlertDialog shows a dialog on the current activity whose
 * positive button calls clearAppDataAndCrash, which wipes user data and then throws.
 */
package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.ScanHelper
import ai.syrovio.app.security.main.scan.ScanUtils
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.util.Log
import com.selmedor.origin.MainActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AppSecurityHelper {
    init {
        // The load runs asynchronously, so the first access to this object does not wait for the
        // library.
        GlobalScope.launch {
            if (!NativeInteractor.isLibraryLoaded) {
                System.loadLibrary("syrovio-native-lib")
            }
        }
    }

    fun checkDexIntegrity(activity: MainActivity, activity2: MainActivity) {
        try {
            // DeviceRequestHelper is initialized from the first activity only if no instance
            // exists yet, so q below has an instance to use.
            if (DeviceRequestHelper.instance == null) DeviceRequestHelper.initialize(activity)
            val currentClass = activity2
            val enforcedReporting = true
            // A null appKey throws here, and the catch below swallows it, so nothing is reported
            // in that case.
            val appKey = AppSyrovioInteractor.appKey!! + "||onlineProd"
            val dextotalStr1 = DeviceRequestHelper.q(
                NativeInteractor.M0(),
                arrayOf<Any?>(currentClass, enforcedReporting, appKey)
            )
            logInfo("LogUtil", "Dex Anti Total Res:-" + dextotalStr1)
            // The result is reported only when its string form differs from the decoded constant;
            // a match is only logged.
            if (dextotalStr1.toString() != ScanHelper.decodeString("U0FGRQ==")) {
                ScanUtils.reportDexResult(dextotalStr1.toString())
            } else logInfo("LogUtil", "Dex Anti  Res:-$dextotalStr1")
        } catch (e: Exception) {
            logError(e, "TAG", ">>>>>>>>>>>> appDebugging: Error: $e")
        }
    }

    /**
     * Returns true when ScanUtils already flags a blocked app, or when an installed package name
     * exactly equals an entry of NativeInteractor.b(); any exception yields false.
     */
    fun isBlockedAppInstalled(context: Context): Boolean {
        try {
            if (ScanUtils.hasBlockedApp(context)){
                return true
            }
            val packManager = context.packageManager!!
            val installedPackages = packManager.getInstalledPackages(0)
            for (item in installedPackages) {
                // b() is called again for every installed package, so the work grows with packages
                // times entries.
                for (item2 in NativeInteractor.b()) {
                    if (item2 == item.packageName) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            logError(null, "LogUtil", e.toString())
        }
        return false
    }

    fun logError(exception: Exception?, Tag: String, e: String) {
        // Logging is disabled in release builds
        if ("release" == "release") {
            return
        }
        // A non-null exception is logged with its stack trace; otherwise only the message is
        // logged.
        exception?.let { Log.e(Tag, e, exception) } ?: Log.e(Tag, e)
    }

    fun logInfo(Tag: String, message: String) {
        // Logging is disabled in release builds
        if ("release" == "release") {
            return
        }
        Log.i(Tag, message)
    }

    fun logException(exception: Exception) {
        // Unlike logError and logInfo, this logs without any early return.
        Log.e("Exception", exception.toString(), exception)
    }

    fun logDebug(Tag: String, message: String) = logInfo(Tag, message)

    fun logException(exception: Exception?, Tag: String, message: String) = logError(exception, Tag, message)

    /** Logs [error] under [tag], its message after [prefix] (callers' `LogHelper.logException(e, prefix, tag, e)`). */
    fun logException(error: Exception, prefix: String, tag: String, reported: Exception?) =
        logError(reported ?: error, tag, prefix + error.message)

    /** Short names MainApplication calls (`b0.f`, `b0.c`). */
    fun f(Tag: String, message: String) = logInfo(Tag, message)
    fun c(exception: Exception?, Tag: String, e: String) = logError(exception, Tag, e)

    private fun logErrorMessage(tag: String, msg: String) {
        logError(null, tag, msg)
    }

    /**
     * The Nothing return type means callers never continue past this call; the throw ends the flow
     * even if clearing returns normally.
     */
    fun clearAppDataAndCrash(context: Context): Nothing {
        Log.e("protected", "SO")
        val applicationContext = context.applicationContext
        (applicationContext?.getSystemService("activity") as ActivityManager?)!!.clearApplicationUserData()
        throw RuntimeException("protected")
    }

    fun showAlertDialog(
        title: String?,
        message: String?
    ) {
        val builder = AlertDialog.Builder(AppSyrovioInteractor.currentActivity)
        val alertDialog = builder.create()
        alertDialog.apply {
            setTitle(title)
            setMessage(message)
            // With cancel disabled, the dialog closes only through its button, which wipes data
            // and crashes.
            setCancelable(false)
            setButton(
                AlertDialog.BUTTON_POSITIVE,
                NativeInteractor.i0()
            ) { _, _ ->
                clearAppDataAndCrash(AppSyrovioInteractor.currentActivity!!)
            }
        }
        // The dialog is not shown if the activity is already finishing, since a finishing window
        // cannot reliably host it.
        if (!AppSyrovioInteractor.currentActivity!!.isFinishing) {
            alertDialog.show()
        }
    }
}
