package com.torvenor.digioimageprocess.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.torvenor.digioimageprocess.R;

import java.io.File;
import java.util.Arrays;

/** The crop activity's source picker and the camera permission that it needs first. */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    /** True when the app declares CAMERA (so the camera app may be used for it) and it is not granted yet. */
    public static boolean needsCameraPermission(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions != null
                    && Arrays.asList(info.requestedPermissions).contains(Manifest.permission.CAMERA)
                    && activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens a chooser of the gallery and, where the external cache is there, the camera, which
     * writes its photo to pickImageResult.jpeg in it through the app's FileProvider; the result
     * comes back with request code 200.
     */
    public static void startPickImageActivity(Activity activity) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent chooser = Intent.createChooser(gallery, activity.getString(R.string.pick_image_intent_chooser_title));
        File externalCacheDir = activity.getExternalCacheDir();
        if (externalCacheDir != null) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                            new File(externalCacheDir.getPath(), "pickImageResult.jpeg")))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        activity.startActivityForResult(chooser, 200);
    }
}
