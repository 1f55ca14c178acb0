/*
 * Gathers the video recording screen's views into one object whose final fields are set once in
 * the constructor, so code that drives the screen reads a field instead of looking each view up.
 * It does no inflation, lookup or null check of its own; whatever the caller passes, including
 * null, is what each field holds.
 */
package com.torvenor.kyc_ml.databinding;

import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;

import com.torvenor.kyc_ml.visionProcessor.utils.TorvenorGraphicOverlay;

/**
 * Holds the views of the video recording screen (layout torvenor_ml_video_frag_layout), each under
 * its id's name. As PreviewVideoBinding, the constructor only stores what it is given.
 */
public final class VideoFragmentBinding {
    /**
     * The root that the caller passes; nothing here checks that the other views sit under it.
     */
    public final RelativeLayout root;
    public final Chronometer chronometer;
    public final ImageView torvenorInstructionImg;
    public final ImageView torvenorInstructionImgUp;
    public final LinearLayout torvenorLnrError;
    public final LinearLayout torvenorLnrOtp;
    public final RelativeLayout torvenorToastLayout;
    public final TextView torvenorTxtSmallInstruction;
    public final TextView torvenorTxtToast;
    public final TextView torvenorTxtUserInstruction;
    public final TextView torvenorTxtUserInstructionMore;
    /**
     * Record and stop are two separate buttons, each its own field.
     */
    public final ImageButton fabRecordVideo;
    public final ImageButton fabstopVideo;
    public final TorvenorGraphicOverlay mlCameraGraphicOverlay;
    public final TextView txtButtonMsg;
    public final TextView txtCallOtp;
    public final TextView txtChronometerTotal;
    public final TextView txtInstruction;
    public final TextView txtOtpTorvenor;
    public final TextView txtPoweredTorvenor;
    /**
     * The CameraX PreviewView for the camera feed, the last constructor argument.
     */
    public final PreviewView viewFinder;

    /**
     * Twenty-one parameters, in field order. Ten are TextViews and several other types appear
     * twice, so swapped arguments of one type still compile and bind the wrong view to a field.
     */
    public VideoFragmentBinding(RelativeLayout root, Chronometer chronometer, ImageView torvenorInstructionImg, ImageView torvenorInstructionImgUp, LinearLayout torvenorLnrError, LinearLayout torvenorLnrOtp, RelativeLayout torvenorToastLayout, TextView torvenorTxtSmallInstruction, TextView torvenorTxtToast, TextView torvenorTxtUserInstruction, TextView torvenorTxtUserInstructionMore, ImageButton fabRecordVideo, ImageButton fabstopVideo, TorvenorGraphicOverlay mlCameraGraphicOverlay, TextView txtButtonMsg, TextView txtCallOtp, TextView txtChronometerTotal, TextView txtInstruction, TextView txtOtpTorvenor, TextView txtPoweredTorvenor, PreviewView viewFinder) {
        // Only references are stored: a field shows the very view object the caller holds, and no
        // listener or state is added.
        this.root = root;
        this.chronometer = chronometer;
        this.torvenorInstructionImg = torvenorInstructionImg;
        this.torvenorInstructionImgUp = torvenorInstructionImgUp;
        this.torvenorLnrError = torvenorLnrError;
        this.torvenorLnrOtp = torvenorLnrOtp;
        this.torvenorToastLayout = torvenorToastLayout;
        this.torvenorTxtSmallInstruction = torvenorTxtSmallInstruction;
        this.torvenorTxtToast = torvenorTxtToast;
        this.torvenorTxtUserInstruction = torvenorTxtUserInstruction;
        this.torvenorTxtUserInstructionMore = torvenorTxtUserInstructionMore;
        this.fabRecordVideo = fabRecordVideo;
        this.fabstopVideo = fabstopVideo;
        this.mlCameraGraphicOverlay = mlCameraGraphicOverlay;
        this.txtButtonMsg = txtButtonMsg;
        this.txtCallOtp = txtCallOtp;
        this.txtChronometerTotal = txtChronometerTotal;
        this.txtInstruction = txtInstruction;
        this.txtOtpTorvenor = txtOtpTorvenor;
        this.txtPoweredTorvenor = txtPoweredTorvenor;
        this.viewFinder = viewFinder;
    }
}
