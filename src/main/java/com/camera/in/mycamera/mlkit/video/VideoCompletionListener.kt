/*
 * When playback reaches the end, resets the fragment's play button to the play icon so it matches
 * the stopped video.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.media.MediaPlayer
import `in`.torvenor.sdk.kyc.R

class VideoCompletionListener(
    private val fragment: TorvenorVideoPreviewFragment
) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer) {
        fragment.imagePlay.setImageResource(R.drawable.ic_play_arrow)
    }
}
