package com.torvenor.kyc_ml.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Holds the views of the video preview screen. The constructor only stores what it is given and
 * does no null checks, so every view passed in must already have been found.
 */
public final class PreviewVideoBinding {
    public final RelativeLayout root;
    public final LinearLayout controlLayout;
    public final ImageView playButton;
    public final ImageView previewImage;
    public final SeekBar seekBar;
    public final TextView currentTimeText;
    public final TextView totalTimeText;
    public final TextView captureText;
    public final TextView previewText;
    public final TextView previewHintText;
    public final VideoView videoView;

    public PreviewVideoBinding(RelativeLayout root, LinearLayout controlLayout, ImageView playButton, ImageView previewImage, SeekBar seekBar, TextView currentTimeText, TextView totalTimeText, TextView captureText, TextView previewText, TextView previewHintText, VideoView videoView) {
        this.root = root;
        this.controlLayout = controlLayout;
        this.playButton = playButton;
        this.previewImage = previewImage;
        this.seekBar = seekBar;
        this.currentTimeText = currentTimeText;
        this.totalTimeText = totalTimeText;
        this.captureText = captureText;
        this.previewText = previewText;
        this.previewHintText = previewHintText;
        this.videoView = videoView;
    }
}
