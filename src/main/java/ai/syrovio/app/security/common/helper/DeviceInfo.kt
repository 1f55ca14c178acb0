package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.main.scan.ScanUtils
import android.os.Build

/**
 * Device identity fields:
 * - deviceModel: "BRAND : MODEL"
 * - androidVersion: "Android" + OS version
 * - primaryAbi: Build.SUPPORTED_ABIS[0]
 * - nativeResult: NativeInteractor.getNativeResult("")
 * - hostInfo: ScanUtils.buildHostInfo(...)
 */
object DeviceInfo {

    /** Combined brand:model string */
    @JvmField
    val deviceModel: String = "${Build.BRAND} : ${Build.MODEL}"

    /** Android version string */
    @JvmField
    val androidVersion: String = "Android${Build.VERSION.RELEASE}"

    /** Primary supported ABI, e.g. "arm64-v8a" */
    @JvmField
    val primaryAbi: String = Build.SUPPORTED_ABIS[0]

    @JvmField
    val nativeResult: String = NativeInteractor.getNativeResult("")

    /** Host info string from ScanUtils */
    @JvmField
    val hostInfo: String = ScanUtils.buildHostInfo(
        androidx.datastore.preferences.b.y(),
        NativeInteractor.getHostInfo()
    )

    @JvmField
    val errorCodes: List<Int> = kotlin.collections.listOf(
        -3,
        -8,
        -12,
        -100
    )

    @JvmField
    var pendingCount: Int = 0

    @JvmField
    var errorCount: Int = 0

    @JvmField
    var lastStatus: Int = 0

}
