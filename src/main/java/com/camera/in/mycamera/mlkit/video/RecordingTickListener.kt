/*
 * On each chronometer tick, measures the time since the chronometer's base and calls
 * toggleRecording once it reaches the fragment's maxRecordingSeconds.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.os.SystemClock
import android.widget.Chronometer
import java.util.concurrent.TimeUnit

internal class RecordingTickListener(
    private val fragment: TorvenorVideoFragment
) : Chronometer.OnChronometerTickListener{
    override fun onChronometerTick(chronometer: Chronometer) {
        val time = SystemClock.elapsedRealtime() - chronometer.base
        val h = time / 3600000
        // Truncates to whole seconds, so 4999 ms counts as 4.
        val seconds = TimeUnit.MILLISECONDS.toSeconds(time)
        if (seconds >= this.fragment.maxRecordingSeconds) {
            this.fragment.toggleRecording(this.fragment.videoCapture!!)
        }
    }
}
