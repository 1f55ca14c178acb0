/*
 * Handles four kinds of broadcast in one BroadcastReceiver, picking the branch by the eventType
 * given at construction rather than by the intent action, so each registration must pass the type
 * that matches its intent filter. For USB state on API 26 and up, a connect builds a ThreatInfo
 * with code 45 from the matching rule and stores it in the shared
 * WirelessAdbReceiverHelper.dataStatic, then reports it or records it locally. A later disconnect
 * reads that same stored value to remove or resolve the threat, so connect must run before
 * disconnect has any effect. A time or time zone change sends a handshake request, and a network
 * state change starts a Wi-Fi check on GlobalScope. Any other type forwards widget add events to a
 * method channel, and only the first three branches catch and log their errors.
 */
package ai.syrovio.app.security.broadcastReceiver

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.DeviceInfo
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.AffirmationHandler
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.MultiCallbackHandler
import ai.syrovio.app.security.main.scan.AddParamsRepository
import ai.syrovio.app.security.main.scan.ScanHelper
import ai.syrovio.app.security.main.scan.ScanState
import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.main.scan.WifiSecurityCheck2
import ai.syrovio.app.security.remote.RemoteApi
import ai.syrovio.app.security.remote.RemoteRequest
import ai.syrovio.app.security.shouldnotobfuscated.dto.HandshakeRequest
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build

import com.selmedor.origin.MethodChannelHelper

import java.util.HashMap

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// One receiver for USB state, time changes, Wi-Fi state and widget events, picked by eventType
class UsbWifiTimeReceiver(val eventType: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The type fixed at construction decides the branch: 0 handles USB, 1 handles time changes
        // and 2 handles Wi-Fi, while any other value, such as 3 or -1, falls to the widget branch.
        when (eventType) {
            0 -> {
                try {
                    val action = intent.action
                    // Below API 26 the USB_STATE action is never checked; only power connect and
                    // disconnect are logged, so no threat is raised on those versions.
                    if (Build.VERSION.SDK_INT >= 26) {
                        // On API 26 and up, any action other than USB_STATE is ignored without a
                        // log.
                        if (action == "android.hardware.usb.action.USB_STATE") {
                            // If the intent carries no extras, the !! throws and the outer catch
                            // logs the error, so nothing is stored or reported.
                            val extras = intent.extras!!
                            // Bundle.getBoolean returns false when the key is absent, so a missing
                            // connected flag is handled as a disconnect.
                            if (extras.getBoolean("connected")) {
                                AppSecurityHelper.logInfo("USB_DETECTION", "USB_CONNECTED.....")
                                // Only the first item named detectActiveUSBConnection, in the list
                                // of whatever callback flag it has (but 3, ignored), is used,
                                // because the break ends the loop. If there is none,
                                // dataStatic keeps its earlier value.
                                for (item in ScanState.threatList + ScanState.pendingList + ScanState.completedList + AppSyrovioInteractor.categoryFourRules + AppSyrovioInteractor.categoryFiveRules) {
                                    if (item.methodname == "detectActiveUSBConnection") {
                                        // The same three fields are set again after the ThreatInfo
                                        // is built, so the later values are the ones the rule
                                        // keeps.
                                        item.mobileSessionID = SessionManager2.instance!!.mobileSessionId()
                                        item.threatDateAndTime = ScanUtils.threatDateAndTime()
                                        item.threatDetectedFlag = SessionManager2.instance!!.detectedFlag()
                                        // Code 45 here matches the code passed to setThreatCode on
                                        // disconnect. If shortdescription, recommendation or
                                        // redirecturl is null, the !! throws before the
                                        // assignment, so dataStatic keeps its previous value and
                                        // the catch logs the error.
                                        WirelessAdbReceiverHelper.dataStatic = ThreatInfo(
                                            45,
                                            item.title,
                                            ScanUtils.formatThreat(
                                                androidx.datastore.preferences.b.y(),
                                                NativeInteractor.hostName()
                                            ),
                                            item.msg,
                                            item.ruleaction,
                                            item.shortdescription!!,
                                            item.recommendation!!,
                                            item.redirecturl!!
                                        )
                                        item.mobileSessionID = SessionManager2.instance!!.mobileSessionId()
                                        item.threatDateAndTime = ScanUtils.threatDateAndTime()
                                        item.threatDetectedFlag = SessionManager2.instance!!.detectedFlag()
                                        // The rule's result is set to the intent action string.
                                        item.result = action
                                        // There are three outcomes. A rule whose ruleaction
                                        // differs from DeviceInfo.hostInfo is saved and reported,
                                        // but only while scanning is enabled. A rule equal to
                                        // hostInfo hands its vulnerability code to b.M and is
                                        // saved without a report. A differing rule with scanning
                                        // disabled is neither saved nor reported, although
                                        // dataStatic has already been set.
                                        if (item.ruleaction != DeviceInfo.hostInfo && ScanUtils.isScanEnabled()) {
                                            AddParamsRepository().addParams(item)
                                            // The safe call skips the report without error when no
                                            // interactor instance exists.
                                            AppSyrovioInteractor.instance
                                                ?.reportThreat(
                                                    WirelessAdbReceiverHelper.dataStatic!!
                                                )
                                        } else if (item.ruleaction == DeviceInfo.hostInfo) {
                                            androidx.datastore.preferences.b.M(
                                                WirelessAdbReceiverHelper.dataStatic!!.vulnerabilityCode!!
                                            )
                                            AddParamsRepository().addParams(item)
                                        }
                                        break
                                    }
                                }
                            } else {
                                // A disconnect with no earlier connect finds dataStatic null and
                                // does nothing. The value is not reset here, so each later
                                // disconnect acts on the same ThreatInfo again.
                                if (WirelessAdbReceiverHelper.dataStatic != null) {
                                    // A null scanManager makes this comparison false, so
                                    // setThreatCode(45) runs only when a manager exists and its
                                    // lastCode is 0.
                                    if (AppSyrovioInteractor.scanManager?.lastCode == 0) {
                                        ScanUtils.setThreatCode(45)
                                    }
                                    AppSecurityHelper.logInfo(
                                        "USB_DETECTION",
                                        "USB_DISCONNECTED.....Before " + WirelessAdbReceiverHelper.dataStatic!!.vulnerabilityCode
                                    )
                                    AppSecurityHelper.logInfo(
                                        "USB_DETECTION",
                                        "USB_DISCONNECTED.....Before " + AppSyrovioInteractor.threatCodes
                                    )
                                    // With no scan running, the code's first occurrence is removed
                                    // from the shared threatCodes list and listeners are notified.
                                    // For example, [12, 45, 45] becomes [12, 45]. During a scan,
                                    // the threat goes to resolveThreat instead.
                                    if (!ScanHelper.isScanRunning()) {
                                        if (AppSyrovioInteractor.threatCodes.contains(
                                                WirelessAdbReceiverHelper.dataStatic!!.vulnerabilityCode
                                            )
                                        ) {
                                            // The contains check above guarantees indexOf is not
                                            // -1, so removeAt gets a valid index.
                                            AppSyrovioInteractor.threatCodes.removeAt(
                                                AppSyrovioInteractor.threatCodes.indexOf(
                                                    WirelessAdbReceiverHelper.dataStatic!!.vulnerabilityCode
                                                )
                                            )
                                        }
                                        // If scanManager is null, this !! throws, and the outer
                                        // catch logs the error.
                                        AppSyrovioInteractor.scanManager!!
                                            .notifyChange(WirelessAdbReceiverHelper.dataStatic)
                                    } else {
                                        val data = WirelessAdbReceiverHelper.dataStatic
                                        AppSyrovioInteractor.scanManager!!
                                            .resolveThreat(data!!)
                                    }
                                }
                            }
                        }
                    } else {
                        // On older versions, power events are only logged, and no threat state
                        // changes.
                        if (action == Intent.ACTION_POWER_CONNECTED) {
                            AppSecurityHelper.logInfo("USB_DETECTION", "POWER_CONNECTED....")
                        } else if (action == Intent.ACTION_POWER_DISCONNECTED) {
                            AppSecurityHelper.logInfo("USB_DETECTION", "POWER_DISCONNECTED.....")
                        }
                    }
                } catch (e: Exception) {
                    AppSecurityHelper.logError(
                        e,
                        "BroReceiver",
                        ">>>>>>>>>>>> mUsbReceiver: BroadcastReceiver: Error: " + e
                    )
                }
            }
            1 -> try {
                // A clock change and a time zone change trigger the same handshake; any other
                // action reaching type 1 is ignored.
                if (intent.action == Intent.ACTION_TIME_CHANGED || intent.action == Intent.ACTION_TIMEZONE_CHANGED) {
                    try {
                        val request = HandshakeRequest()
                        // Without a cached AffirmationHandler, jwtRequest stays null and the
                        // handshake is still sent.
                        request.jwtRequest =
                            if (AffirmationHandler.cachedHandler != null) AffirmationHandler.currentJwt() else null
                        // Failures while building or sending the request are logged at info level
                        // by the inner catch, so the outer catch covers only the action check.
                        RemoteApi.sendRequest(
                            request,
                            RemoteRequest(41, 0),
                            MultiCallbackHandler(3)
                        )
                    } catch (e: Exception) {
                        AppSecurityHelper.logInfo("NetworkCallSingleton", e.toString())
                    }
                }
            } catch (e: Exception) {
                AppSecurityHelper.logException(e)
            }
            2 -> try {
                AppSecurityHelper.logInfo("wifiStateReceiver", "onReceive Called " + intent.action)
                // Every NETWORK_STATE_CHANGED_ACTION launches a new WifiSecurityCheck2 on
                // GlobalScope, which is not tied to this receiver. Checks can therefore overlap
                // and outlive onReceive, and the surrounding try covers only the launch, not
                // errors thrown inside the coroutine.
                if (intent.action == WifiManager.NETWORK_STATE_CHANGED_ACTION) {
                    GlobalScope.launch { WifiSecurityCheck2(context).run() }
                }
            } catch (e: Exception) {
                AppSecurityHelper.logException(e)
            }
            else -> {
                // This branch has no try/catch, so an exception from getMethodChannel or
                // invokeMethod propagates out of onReceive.
                val className = intent.getStringExtra("ClassName")
                val map = HashMap<String, String>()
                // A missing ClassName extra, or any name outside the five listed, sends nothing.
                if (className != null) {
                    // All five widget names build the same three-entry map and call
                    // widgetAddedWithClass; only className differs. For example, IndicesWidget
                    // sends isWidgetAdded=true, channel=WidgetChannel and className=IndicesWidget.
                    when (className) {
                        "PollWidget" -> {
                            map["isWidgetAdded"] = "true"
                            map["channel"] = "WidgetChannel"
                            map["className"] = className

                            MethodChannelHelper.getMethodChannel().invokeMethod("widgetAddedWithClass", map)
                        }
                        "ShortCutItemsWidget" -> {
                            map["isWidgetAdded"] = "true"
                            map["channel"] = "WidgetChannel"
                            map["className"] = className
                            MethodChannelHelper.getMethodChannel().invokeMethod("widgetAddedWithClass", map)
                        }
                        "ProfitLossWidget" -> {
                            map["isWidgetAdded"] = "true"
                            map["channel"] = "WidgetChannel"
                            map["className"] = className
                            MethodChannelHelper.getMethodChannel().invokeMethod("widgetAddedWithClass", map)
                        }
                        "IndicesWidget" -> {
                            map["isWidgetAdded"] = "true"
                            map["channel"] = "WidgetChannel"
                            map["className"] = className
                            MethodChannelHelper.getMethodChannel().invokeMethod("widgetAddedWithClass", map)
                        }
                        "OpenPositionsWidget" -> {
                            map["isWidgetAdded"] = "true"
                            map["channel"] = "WidgetChannel"
                            map["className"] = className
                            MethodChannelHelper.getMethodChannel().invokeMethod("widgetAddedWithClass", map)
                        }
                    }
                }

            }
        }

    }
}
