/*
 * Click handler that forwards one button press to a TorvenorCropImageActivity and picks the action
 * from the mode passed at construction. Both fields are final, so each instance keeps its action
 * for its whole life.
 */
package com.torvenor.digioimageprocess.cropper;

import android.app.Activity;
import android.view.View;

/**
 * One listener class serves several buttons. mode picks the action: 0 crops, 1 rotates the
 * image, and anything else cancels.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final int mode;
    public final TorvenorCropImageActivity activity;

    public ActivityClickListener(TorvenorCropImageActivity activity, int mode){
        this.mode=mode;
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode){
            case 0:
                activity.cropImage();
                break;
            case 1:
                rotateImage();
                break;
            default:
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
        }

    }

    private void rotateImage() {
        // The turn step is read from the options' maxCropResultHeight, which is 90 with default
        // options, so by default each press passes 90 to rotateImage.
        int degrees = activity.cropOptions.maxCropResultHeight;
        activity.cropImageView.rotateImage(degrees);
    }
}
