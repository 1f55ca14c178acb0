/*
 * Stops recording on the first chronometer tick at which the elapsed time reaches the fragment's
 * maximum duration.
 */
package com.torvenor.kyc_ml.video

import android.os.SystemClock
import android.widget.Chronometer

import java.util.concurrent.TimeUnit

/** Stops the recording once the chronometer reaches the fragment's maximum duration. */
class MaxDurationTickListener(
    @JvmField val videoRecordFragment: VideoRecordFragment
) : Chronometer.OnChronometerTickListener {
  override fun onChronometerTick(chrono: Chronometer) {
    val elapsed = SystemClock.elapsedRealtime() - chrono.base
    // The conversion truncates. With a maximum of 30, an elapsed time of 29999 ms gives 29 and
    // recording continues; 30000 ms gives 30 and recording stops.
    if (TimeUnit.MILLISECONDS.toSeconds(elapsed) >= videoRecordFragment.maxDurationSeconds) {
      videoRecordFragment.stopRecording()
    }
  }
}
