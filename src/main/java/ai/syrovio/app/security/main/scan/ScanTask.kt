package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.recyclerviewhelper.BottomSheetHelper
import android.util.Log
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.selmedor.origin.MethodChannelHelper
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin
import io.sentry.android.ndk.SentryNdk
import org.apache.tika.parser.AbstractExternalProcessParser
import org.apache.tika.utils.ProcessUtils

/**
 * Runnable whose work is selected by [kind].
 */
class ScanTask(
    private val kind: Int
) : Runnable {

    private fun noOp() {}

    override fun run() {
        when (kind) {
            0 -> BottomSheetHelper.instance!!.refresh()
            1 -> BottomSheetHelper.dialog?.let {
                if (it.isShowing) {
                    BottomSheetHelper.dialog!!.cancel()
                }
            }
            2 -> ScanUtils.showAlert(NativeInteractor.b0(), NativeInteractor.S0())
            3 -> ScanUtils.showAlert(NativeInteractor.b0(), NativeInteractor.O0())
            4 -> ScanUtils.showAlert(NativeInteractor.b0(), NativeInteractor.F0())
            5 -> ScanUtils.showAlert(NativeInteractor.b0(), NativeInteractor.E0())
            6 -> ScanUtils.showAlert(NativeInteractor.b0(), NativeInteractor.H0())
            7 -> ScanUtils.showAlert(NativeInteractor.b0(), NativeInteractor.Q0())
            8 -> ScanUtils.showAlert(NativeInteractor.b0(), NativeInteractor.R0())
            9 -> {}
            10 -> Log.d("Camera2CapturePipeline", "enableExternalFlashAeMode disabled")
            11 -> AlarmManagerSchedulerBroadcastReceiver.a_3
            12 -> CrashlyticsWorker.c()
            13 -> com.tordaza.services.recording.k.b()
            14 -> com.tordaza.utilities.b.c()
            15 -> MethodChannelHelper.getMethodChannel().invokeMethod("sendMessageToFlutter", "AppProtect Detection")
            16 -> MethodChannelHelper.getMethodChannel().invokeMethod("sendMessageToFlutter", "AppProtect Detection")
            17 -> FlutterFirebaseCrashlyticsPlugin.d()
            18 -> SentryNdk.a()
            19 -> AbstractExternalProcessParser.a()
            else -> {
                ProcessUtils.a()
            }
        }
    }
}
