/*
 * Keeps camera-screen values in a ViewModel; firstRun starts true, imageUri, cameraState and
 * filePaths start null.
 */
package com.torvenor.kyc_native_camera.viewmodel;

import android.net.Uri;

import androidx.lifecycle.ViewModel;

import com.torvenor.kyc_native_camera.model.TorvenorNativeCameraState;

public final class NativeCameraViewModel extends ViewModel {
    public Uri imageUri;
    public boolean firstRun = true;
    public TorvenorNativeCameraState cameraState;
    public String[] filePaths;
}
