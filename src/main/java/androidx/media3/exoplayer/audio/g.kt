/*
 * Routes audio-device add and remove callbacks by the int a: with a of 0, b is treated as an i
 * whose a method receives e.c computed from its a, i and h fields; any other value sends the event
 * name and each device mapped through t.y to AddParamsRepository.dispatch.
 */
package androidx.media3.exoplayer.audio

import ai.syrovio.app.security.main.scan.AddParamsRepository
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import androidx.camera.core.impl.utils.t
import androidx.media3.common.util.u

class g(val b: Any?, val a: Int) : AudioDeviceCallback() {
    override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>) {
        when (a) {
            0 -> {
                val receiver = b as i
                receiver.a(e.c(receiver.a, receiver.i, receiver.h))
            }
            else -> (b as AddParamsRepository).dispatch("onAudioDevicesAdded", addedDevices.map { t.y(it) })
        }
    }

    override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>) {
        when (a) {
            0 -> {
                val receiver = b as i
                // Forget the routed device if it is among the removed ones.
                if (u.l(removedDevices, receiver.h)) {
                    receiver.h = null
                }
                // h is cleared before this call, so e.c is computed without the removed device.
                receiver.a(e.c(receiver.a, receiver.i, receiver.h))
            }
            else -> (b as AddParamsRepository).dispatch("onAudioDevicesRemoved", removedDevices.map { t.y(it) })
        }
    }
}
