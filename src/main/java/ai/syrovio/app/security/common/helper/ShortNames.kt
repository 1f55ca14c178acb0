package ai.syrovio.app.security.common.helper

// Names under which callers reach the helpers of this package (shrunk names included).

/** `LogHelper.logInfo/logError` (AppBlockTask, ScreenMirrorDetector and the rule steps). */
typealias LogHelper = AppSecurityHelper

/** MainApplication's `b0.f` (logInfo) and `b0.c` (logError). */
typealias b0 = AppSecurityHelper

/** MainApplication's start-up timer task `m(interactor, 1)`. */
internal typealias m = SyrovioTimerTask

/** Holder MainApplication creates once at start (`x0.e_2`); it carries no state of its own. */
class x0 {
    companion object {
        @JvmField var e_2: x0? = null
    }
}

/** Rule action of the silent rules (stored and reported, never shown). */
val hostInfo: String get() = DeviceInfo.hostInfo
val _HOST: String get() = DeviceInfo.hostInfo

fun logInfo(tag: String, message: String) = AppSecurityHelper.logInfo(tag, message)

fun logError(exception: Exception?, tag: String, message: String) = AppSecurityHelper.logError(exception, tag, message)

/** Values the scans compare a rule's action with. */
object ScanConstants {
    /** The silent rule action (= [DeviceInfo.hostInfo]). */
    val HOST_INFO: String get() = DeviceInfo.hostInfo
    /** The action of a check started without a named action. */
    const val defaultAction = ""
}

object SecurityStatics {
    /** The silent rule action (= [DeviceInfo.hostInfo]). */
    val silentRuleAction: String get() = DeviceInfo.hostInfo
}
