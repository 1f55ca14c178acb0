/*
 * Scans the device for displays other than the built-in one and, when any exist, asks the media
 * router whether its default route has a presentation display that looks like a real mirroring
 * target. Selected audio routes not named "Phone", and displays that look like a TV, a built-in
 * screen, a switched-off screen or a 16 by 16 mode, are passed over. A display that passes is
 * reported from a coroutine, which fills the shared RuleItem and builds a ThreatInfo from it. The
 * coroutine then reports the threat or only records it, depending on the rule action and the
 * allowed and ignored code lists. DisplayUtils.displayOwner is shared state: the scan writes it,
 * and the coroutine reads it below API 30 and clears it from API 30 on.
 */
package ai.syrovio.app.security.screenmirroring

import ai.syrovio.app.security.common.helper.DeviceInfo
import ai.syrovio.app.security.common.helper.AppSecurityHelper as LogHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SessionManager2 as SessionManager
import ai.syrovio.app.security.main.scan.AddParamsRepository
import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo

import android.content.Context
import android.hardware.display.DisplayManager
import android.media.MediaRouter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Display

import androidx.datastore.preferences.b

import com.torletec.cdslutils.DisplayUtils

import java.util.Locale

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The RuleItem passed in is mutated by every detection, so repeated scans overwrite its session,
 * time, flag and result fields.
 */
class ScreenMirrorDetector(val utils: DisplayUtils, val context: Context, val threatInfo: RuleItem)
{

    /**
     * Runs in two phases: synchronous enumeration and filtering on the caller's thread, then an
     * asynchronous report that may finish after this method returns.
     */
    fun detectScreenMirroring()

    {
        try
        {
            val mDisplayListener = DisplayChangeListener()
            utils.displayManager = context.getSystemService(
                Context.DISPLAY_SERVICE
            ) as DisplayManager
            // The listener is attached on the main looper only for the span of the enumeration
            // below and is removed once the display list has been read.
            utils.displayManager!!.registerDisplayListener(
                mDisplayListener, Handler(
                    Looper.getMainLooper()
                )
            )
            val displayLabelsList = ArrayList<String?>()
            var displayLabel: String? = null
            for (display in utils.displayManager!!.displays)
            {
                // Null entries and the default display are skipped, so only secondary displays
                // produce labels.
                if (display != null && display.displayId != Display.DEFAULT_DISPLAY)
                {
                    LogHelper.logInfo("ScreenSharingDetection", "Display Info : "+display.toString().substringAfter("owner ").substringBefore(" "))
                    // The owner is the text between "owner " and the next space in
                    // Display.toString(); for "... owner com.a.b uid ..." this gives "com.a.b". If
                    // "owner " is absent, substringAfter returns the whole string, so the first
                    // word is taken instead. With several displays, the last one's owner is kept.
                    DisplayUtils.displayOwner = display.toString().substringAfter("owner ").substringBefore(" ")
                    displayLabel = ScanUtils.getDisplayLabel(context,display.toString().substringAfter("owner ").substringBefore(" "))
                    // Labels may be null, but they still count toward the size check below, so any
                    // secondary display at all triggers the route check.
                    displayLabelsList.add(displayLabel)
                }
            }
            utils.displayManager?.unregisterDisplayListener(mDisplayListener)
            if (displayLabelsList.size > 0)
            {
                // The default route is the same whichever display was found, so it is checked once.
                for (i in displayLabelsList.take(1)) {
                    val mediaRouter = context.getSystemService(
                        Context.MEDIA_ROUTER_SERVICE
                    ) as MediaRouter
                    val apiVersion = Build.VERSION.SDK_INT
                    val presentationDisplayInfo =
                        mediaRouter.defaultRoute.presentationDisplay
                    // When the default route has no presentation display, control falls through to
                    // the "is Null" log and nothing is reported.
                    if (presentationDisplayInfo != null)
                    {
                        var presentationDisplayName =
                            mediaRouter.defaultRoute.presentationDisplay.name
                            val mediaRouterInfo =
                            mediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_AUDIO)
                        // The check is case-sensitive, so a selected audio route whose name lacks
                        // "Phone" (for example a Bluetooth headset) ends the scan without a
                        // report.
                        if (!mediaRouterInfo.name.contains("Phone"))
                        {
                            LogHelper.logInfo(
                                "ScreenSharingDetection","mediaRouterInfo is TV,Blutooth,etc..." +
                                        mediaRouterInfo.name + "\n" + mediaRouterInfo.description
                            )
                            continue
                        }
                        // This is API 30 (Android 11), the same split the coroutine makes with
                        // VERSION_CODES.R.
                        if (apiVersion < 30) {
                            LogHelper.logInfo(
                                "ScreenSharingDetection",
                                DeviceInfo.androidVersion + "::" + mediaRouterInfo.getName() + "\n" + presentationDisplayName
                            )
                            // Below API 30, the route's display name is replaced by the label
                            // found for the presentation display's own owner, when there is one.
                            presentationDisplayName = ScanUtils.getDisplayLabel(context, presentationDisplayInfo.toString().substringAfter("owner ").substringBefore(" ")) ?: presentationDisplayName
                        } else {
                            LogHelper.logInfo(
                                "ScreenSharingDetection",
                                " " + DeviceInfo.androidVersion + "::" + presentationDisplayName
                            )
                        }

                        // Because && binds tighter than ||, the last clause is height 16 and width
                        // 16 together. For example, "Living Room TV" lowercases to a name
                        // containing "tv" and is skipped, as is any name containing those two
                        // letters.
                        if (presentationDisplayName.lowercase(Locale.getDefault())
                                .contains("tv") || presentationDisplayName.lowercase(Locale.getDefault())
                                .contains("built-in screen") || presentationDisplayInfo.state == Display.STATE_OFF || presentationDisplayInfo.mode.physicalHeight == 16 && presentationDisplayInfo.mode.physicalWidth == 16
                        ) {
                            LogHelper.logInfo(
                                "ScreenSharingDetection",
                                "presentationDisplayInfo is TV or Built-in Screen or presinfo state is off" + presentationDisplayInfo
                            )
                            continue
                        }
                        LogHelper.logInfo(
                            "ScreenSharingDetection",
                            "presinfo:" + presentationDisplayInfo
                        )
                        // Built as "name|display", for example "Chromecast|Display id 2: ...", and
                        // stored later as the rule's result.
                        val displayResult =
                            presentationDisplayName + "|" + presentationDisplayInfo

                        // GlobalScope ties the report to no lifecycle, and its exceptions are
                        // handled by the inner catch, not the outer one.
                        GlobalScope.launch {
                            try {
                                // If SessionManager.instance is null, the !! throws, and the
                                // report is abandoned and logged.
                                threatInfo.mobileSessionID =
                                    SessionManager.instance!!.currentSessionId()
                                threatInfo.threatDateAndTime = ScanUtils.currentDateTime()
                                threatInfo.threatDetectedFlag =
                                    SessionManager.instance!!.threatDetected()
                                threatInfo.result = displayResult
                                val appSecurityInteractor: ThreatInfo
                                // Below R, the constructor receives DisplayUtils.displayOwner as
                                // an extra argument between ruleaction and shortdescription. From
                                // R on, that argument is omitted.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                    LogHelper.logInfo(
                                        "ScreenSharingDetection",
                                        "Android 10 and below"
                                    )
                                    appSecurityInteractor = (ThreatInfo(
                                        threatInfo.ruleid,
                                        threatInfo.title, ScanUtils.buildSource(
                                            b.y(),
                                            NativeInteractor.instance.T0()
                                        ), threatInfo.msg,
                                        threatInfo.ruleaction, DisplayUtils.displayOwner,
                                        threatInfo.shortdescription,
                                        threatInfo.recommendation,
                                        threatInfo.redirecturl!!
                                    ))

                                } else {
                                    LogHelper.logInfo(
                                        "ScreenSharingDetection",
                                        "Android 11 and above"
                                    )

                                    // Cleared before the ThreatInfo is built, so an owner from
                                    // this scan does not carry over to a later scan.
                                    DisplayUtils.displayOwner = null

                                    appSecurityInteractor = (ThreatInfo(
                                        threatInfo.ruleid,
                                        threatInfo.title, ScanUtils.buildSource(
                                            b.y(),
                                            NativeInteractor.instance.T0()
                                        ), threatInfo.msg,
                                        threatInfo.ruleaction,
                                        threatInfo.shortdescription,
                                        threatInfo.recommendation,
                                        threatInfo.redirecturl!!
                                    ))
                                }
                                // A threat is reported only when the rule action is not
                                // DeviceInfo.hostInfo and its code is in neither list. A host-info
                                // action is recorded without a report, and an allowed or ignored
                                // code under any other action does nothing.
                                if (threatInfo.ruleaction != DeviceInfo.hostInfo && !AppSyrovioInteractor.allowedCodes.contains(
                                        appSecurityInteractor.vulnerabilityCode
                                    ) && !AppSyrovioInteractor.ignoredCodes.contains(appSecurityInteractor.vulnerabilityCode)
                                ) {
                                    // The shared repository is created on first use by whichever
                                    // branch needs it.
                                    if (AddParamsRepository.instance == null) {
                                        AddParamsRepository.instance = AddParamsRepository()
                                    }
                                    AddParamsRepository.instance!!.addThreat(threatInfo)
                                    AppSyrovioInteractor.instance?.report(appSecurityInteractor)
                                } else if (threatInfo.ruleaction == DeviceInfo.hostInfo) {

                                    // A null vulnerabilityCode throws here, so neither this call
                                    // nor the recording below happens.
                                    b.M(appSecurityInteractor.vulnerabilityCode!!)

                                    if (AddParamsRepository.instance == null) {
                                        AddParamsRepository.instance = AddParamsRepository()
                                    }
                                    AddParamsRepository.instance!!.addThreat(threatInfo)

                                }
                            } catch (e: Exception) {
                                LogHelper.logError(e, "ScreenSharingDetection", ">>>>>>>>>>>> isFridaServerRunning: Error: $e")
                            }
                        }
                        continue
                    }
                    LogHelper.logInfo(
                        "ScreenSharingDetection",
                        "presentationDisplayInfo is Null"
                    )
                }
            }
        }catch (e:Exception)
        {
            // Failures in the synchronous phase, such as a failed service cast, are logged here
            // and the method returns normally.
            LogHelper.logError(e, "ScreenSharingDetection", ">>>>>>>>>>>> detectScreenMirroring: Error: $e")
        }
    }

}
