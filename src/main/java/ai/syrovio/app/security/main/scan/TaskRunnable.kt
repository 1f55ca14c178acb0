package ai.syrovio.app.security.main.scan

import com.torvenor.kyc_ml.video.TorvenorPreviewVideoFragment
import com.torvenor.kyc_native_camera.ui.NativeCameraVideoFragment
import `in`.torvenor.sdk.kyc.video.TorvenorVideoUtils

/**
 * The progress tick of the camera modules' video previews (the shrinker put it in this package):
 * once a second the preview's position, seek bar and current time follow the video, and the tick
 * reposts itself until the handler's callbacks are removed. [kind] picks the preview: 21
 * NativeCameraVideoFragment, 20 kyc_ml's TorvenorPreviewVideoFragment.
 */
class TaskRunnable(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            20 -> with(target as TorvenorPreviewVideoFragment) {
                currentPosition = binding.videoView.currentPosition.toDouble()
                binding.playerSeekbar.progress = currentPosition.toInt()
                binding.txtCurrentTime.text = TorvenorVideoUtils.timeConversion(currentPosition.toLong())
                handler.postDelayed(this@TaskRunnable, 1000L)
            }
            21 -> with(target as NativeCameraVideoFragment) {
                currentPosition = videoView.currentPosition.toDouble()
                playerSeekBar.progress = currentPosition.toInt()
                currentTimeText.text = TorvenorVideoUtils.timeConversion(currentPosition.toLong())
                handler.postDelayed(this@TaskRunnable, 1000L)
            }
        }
    }
}
