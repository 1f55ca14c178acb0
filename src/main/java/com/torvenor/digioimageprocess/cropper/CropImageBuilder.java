package com.torvenor.digioimageprocess.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;

/**
 * A crop request: the image to crop and the options that the caller sets before start, which
 * opens TorvenorCropImageActivity for a result through the caller's launcher.
 */
public final class CropImageBuilder {

    public final Uri source;
    public final CropImageOptions options = new CropImageOptions();

    public CropImageBuilder(Uri source) {
        this.source = source;
    }

    public void start(ActivityResultLauncher<Intent> launcher, Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", source);
        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
        Intent intent = new Intent(activity, TorvenorCropImageActivity.class);
        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
        launcher.launch(intent);
    }
}
