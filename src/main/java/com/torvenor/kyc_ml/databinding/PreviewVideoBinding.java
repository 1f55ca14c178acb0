/*
 * Bundles typed references to a video preview screen's views: a video player, play and preview
 * images, a seek bar with current-time and total-time labels, retake and submit labels, plus a row
 * and a text view. Instances are built by passing each view to the constructor, and since all
 * fields are public and final, callers read the views directly.
 */
package com.torvenor.kyc_ml.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

public final class PreviewVideoBinding {
    public final RelativeLayout root;
    public final LinearLayout torvenorLnrPrevOtp;
    public final ImageView imagePlay;
    public final ImageView imagePreview;
    public final SeekBar playerSeekbar;
    public final TextView retakeVideo;
    public final TextView submitVideo;
    public final TextView txtCurrentTime;
    public final TextView txtPrevOtpTorvenor;
    public final TextView txtTotalTime;
    public final VideoView videoView;

    /**
     * Stores each argument in its field as given; nothing here checks for null or type, so callers
     * must pass views they have already found.
     */
    public PreviewVideoBinding(RelativeLayout root, LinearLayout torvenorLnrPrevOtp, ImageView imagePlay, ImageView imagePreview, SeekBar playerSeekbar, TextView retakeVideo, TextView submitVideo, TextView txtCurrentTime, TextView txtPrevOtpTorvenor, TextView txtTotalTime, VideoView videoView) {
        this.root = root;
        this.torvenorLnrPrevOtp = torvenorLnrPrevOtp;
        this.imagePlay = imagePlay;
        this.imagePreview = imagePreview;
        this.playerSeekbar = playerSeekbar;
        this.retakeVideo = retakeVideo;
        this.submitVideo = submitVideo;
        this.txtCurrentTime = txtCurrentTime;
        this.txtPrevOtpTorvenor = txtPrevOtpTorvenor;
        this.txtTotalTime = txtTotalTime;
        this.videoView = videoView;
    }
}
