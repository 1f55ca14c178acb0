/*
 * Intercepts back presses on the video preview fragment and, instead of leaving the screen, swaps
 * a new VideoRecordFragment into the ml_nav_host_fragment container.
 */
package com.torvenor.kyc_ml.video;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentManager;

import com.torvenor.kyc_ml.R;

public final class VideoBackPressCallback extends OnBackPressedCallback {
    public final TorvenorPreviewVideoFragment hostFragment;

    public VideoBackPressCallback(TorvenorPreviewVideoFragment previewVideoFragment) {
        super(true);
        this.hostFragment = previewVideoFragment;
    }

    @Override
    public final void handleOnBackPressed() {
        // Staying enabled means every later back press lands here too.
        setEnabled(true);

        // Replace the preview with a fresh recording screen
        FragmentManager supportFragmentManager = hostFragment.requireActivity().getSupportFragmentManager();
        int i = R.id.ml_nav_host_fragment;
        supportFragmentManager.beginTransaction().replace(i, new VideoRecordFragment()).commit();
    }
}
