/*
 * On click, starts face capture when the camera permission is already granted, and otherwise asks
 * for it through the activity.
 */
package com.ixrotia.egov.esignaar;

import android.view.View;

import androidx.core.content.ContextCompat;

public final class CameraPermissionClickListener implements View.OnClickListener {
    public final FaceAuthenticationActivity activity;

    public CameraPermissionClickListener(FaceAuthenticationActivity faceAuthenticationActivity) {
        this.activity = faceAuthenticationActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int i = FaceAuthenticationActivity.DEFAULT_FLAG;
        FaceAuthenticationActivity faceAuthenticationActivity = this.activity;
        // A result of 0 means granted; any other result, including a denial, leads to the
        // permission request.
        if (ContextCompat.checkSelfPermission(faceAuthenticationActivity.getApplicationContext(), "android.permission.CAMERA") == 0) {
            faceAuthenticationActivity.startFaceCapture();
        } else {
            faceAuthenticationActivity.requestCameraPermission();
        }
    }
}
