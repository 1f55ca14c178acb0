/*
 * Implements the CameraX video-saved callback, but neither its success handler nor its error
 * handler takes any action.
 */
package com.camera.in.mycamera.mlkit.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.VideoCapture;

public final class SavedVideoCallback implements VideoCapture.OnVideoSavedCallback {
    @Override
    public void onVideoSaved(@NonNull VideoCapture.OutputFileResults outputFileResults) {

    }

    @Override
    public void onError(int videoCaptureError, @NonNull String message, @Nullable Throwable cause) {

    }
}
