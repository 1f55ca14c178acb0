/*
 * Shows an image in a CropImageView and lets the user rotate, flip and crop it, then returns the
 * crop to the caller. The image and the CropImageOptions arrive in an intent bundle. When no
 * source is given, the activity asks for camera permission if needed and then opens an image
 * picker. The picker's result comes back through onActivityResult and is loaded into the view. The
 * view's load and crop callbacks are registered only between onStart and onStop. Each callback
 * ends the activity with RESULT_OK and a CropResult, or with RESULT_CANCELED on failure.
 */
package com.torvenor.digioimageprocess.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.torvenor.digioimageprocess.R;

import java.io.File;
import java.io.IOException;

public class TorvenorCropImageActivity extends AppCompatActivity
        implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

    /**
     * Result reported when the image cannot be loaded or the crop fails.
     */
    public static final int defaultResultCode = Activity.RESULT_CANCELED;
    public Button cancelButton;
    public Button cropButton;
    public CropImageOptions cropOptions;
    public CropImageView cropImageView;
    public Uri sourceUri;
    public ImageView rotateButton;

    /**
     * mutate() gives the icon its own state, so the tint does not reach other users of the same
     * drawable. A missing item or icon is skipped, and a failed tint is only logged, so the menu
     * still works.
     */
    public static void tintMenuItem(Menu menu, int itemId, int tintColor) {
        MenuItem menuItem = menu.findItem(itemId);
        if (menuItem != null) {
            Drawable menuItemIcon = menuItem.getIcon();
            if (menuItemIcon != null) {
                try {
                    menuItemIcon.mutate();
                    menuItemIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
                    menuItem.setIcon(menuItemIcon);
                } catch (Exception e) {
                    Log.w("AIC", "Failed to update menu item color", e);
                }
            }
        }
    }

    public final void cropImage() {
        // With allowCounterRotation set, nothing is saved: completion is reported directly with a
        // null Uri and no error, so the caller gets RESULT_OK with an empty CropResult.
        if (this.cropOptions.allowCounterRotation) {
            onCropImageComplete(cropImageView, null, null);
        } else {
            Uri outputUri = this.cropOptions.outputUri;
            // Without an output Uri, a temp file named "cropped…" is made in the cache dir. The
            // extension follows the format: JPEG gives .jpg, PNG gives .png, and any other format
            // gives .webp.
            if (outputUri == null || outputUri.equals(Uri.EMPTY)) {
                try {
                    String ext =
                            this.cropOptions.outputFormat == Bitmap.CompressFormat.JPEG
                                    ? ".jpg"
                                    : this.cropOptions.outputFormat == Bitmap.CompressFormat.PNG ? ".png" : ".webp";

                    outputUri = Uri.fromFile(File.createTempFile("cropped", ext, this.getCacheDir()));

                } catch (IOException e) {
                    throw new RuntimeException("Failed to create temp file for output image", e);
                }
            }

            Bitmap.CompressFormat compressFormat = this.cropOptions.outputFormat;
            // Saving runs in the view, and the outcome arrives later through onCropImageComplete.
            cropImageView.saveCroppedImage(outputUri, compressFormat, this.cropOptions.outputCompressQuality);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 200, the picker's result; a canceled pick ends the activity as
        // canceled.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_CANCELED) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
            if (resultCode == Activity.RESULT_OK) {
                // A returned Uri is used unless the action is a camera capture. In that case, or
                // when there is no data, the image is read from pickImageResult.jpeg in the
                // external cache, or is null when no external cache is available.
                if (data != null && data.getData() != null
                        && (data.getAction() == null || !data.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE))) {
                    this.sourceUri = data.getData();
                } else {
                    File externalCacheDir = getExternalCacheDir();
                    this.sourceUri = externalCacheDir != null
                            ? Uri.fromFile(new File(externalCacheDir.getPath(), "pickImageResult.jpeg"))
                            : null;
                }
                cropImageView.setImageUriAsync(this.sourceUri);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Uses code 205 instead of RESULT_CANCELED, so the caller can tell a back press from other
        // cancellations.
        setResult(205);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.torvenor_crop_image_activity);
        // Keeps the current orientation while cropping.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        cropImageView = findViewById(R.id.cropImageView);

        // read extras from intent
        Bundle bundle = getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        // The caller must supply this bundle. cropOptions is read by the menu, crop and load
        // callbacks, so it has to be set here.
        this.sourceUri = bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE");
        cropOptions = bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");

        // Only a fresh start loads or picks an image; after recreation nothing is reloaded here.
        if (savedInstanceState == null) {
            if (this.sourceUri != null && !this.sourceUri.equals(Uri.EMPTY)) {
                cropImageView.setImageUriAsync(this.sourceUri);
            } else if (PermissionHelper.needsCameraPermission(this)) {
                requestPermissions(
                        new String[]{Manifest.permission.CAMERA},
                        2011);
            } else {
                PermissionHelper.startPickImageActivity(this);
            }
        }

        cropButton = findViewById(R.id.torvenor_btn_crop);
        rotateButton = findViewById(R.id.torvenor_rotate);
        cancelButton = findViewById(R.id.torvenor_btn_cancel);

        // All three buttons share one listener class and differ only in the number passed: 0 for
        // crop, 1 for rotate and 2 for cancel.
        cropButton.setOnClickListener(
                new ActivityClickListener(this, 0));

        rotateButton.setOnClickListener(
                new ActivityClickListener(this, 1));

        cancelButton.setOnClickListener(
                new ActivityClickListener(this, 2));

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.crop_image_menu, menu);

        CropImageOptions cropOptions = this.cropOptions;
        // The rotate items stay only when flipHorizontally is set, and rotate-left is made visible
        // only when cropMenuCropButtonVisible is also set.
        if (!cropOptions.flipHorizontally) {
            menu.removeItem(R.id.crop_image_menu_rotate_left);
            menu.removeItem(R.id.crop_image_menu_rotate_right);
        } else if (cropOptions.cropMenuCropButtonVisible) {
            menu.findItem(R.id.crop_image_menu_rotate_left).setVisible(true);
        }

        if (!this.cropOptions.flipVertically) {
            menu.removeItem(R.id.crop_image_menu_flip);
        }

        if (this.cropOptions.cropMenuLabel != null) {
            menu.findItem(R.id.crop_image_menu_crop)
                    .setTitle(this.cropOptions.cropMenuLabel);
        }

        Drawable cropIcon = null;
        try {
            // cropMenuLabelColor is passed to getDrawable as a drawable resource id, and 0 means
            // no icon. A failed lookup is only logged.
            if (this.cropOptions.cropMenuLabelColor != 0) {
                cropIcon =
                        ContextCompat.getDrawable(this, this.cropOptions.cropMenuLabelColor);
                menu.findItem(R.id.crop_image_menu_crop).setIcon(cropIcon);
            }
        } catch (Exception e) {
            Log.w("AIC", "Failed to read menu crop drawable", e);
        }

        // Items removed above give findItem null, which tintMenuItem skips. The crop item is
        // tinted only when a custom icon was set.
        if (this.cropOptions.activityMenuIconColor != 0) {
            tintMenuItem(menu, R.id.crop_image_menu_rotate_left, this.cropOptions.activityMenuIconColor);
            tintMenuItem(menu, R.id.crop_image_menu_rotate_right, this.cropOptions.activityMenuIconColor);
            tintMenuItem(menu, R.id.crop_image_menu_flip, this.cropOptions.activityMenuIconColor);
            if (cropIcon != null) {
                tintMenuItem(menu, R.id.crop_image_menu_crop, this.cropOptions.activityMenuIconColor);
            }
        }

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.crop_image_menu_crop) {
            cropImage();
        } else if (item.getItemId() == R.id.crop_image_menu_rotate_left) {
            // Rotates left by the negative of rotationDegrees, so 90 turns the image by -90.
            cropImageView.rotateImage(-this.cropOptions.rotationDegrees);
        } else if (item.getItemId() == R.id.crop_image_menu_rotate_right) {
            cropImageView.rotateImage(this.cropOptions.rotationDegrees);
        } else if (item.getItemId() == R.id.crop_image_menu_flip_horizontally) {
            cropImageView.flipImageHorizontally();
        } else if (item.getItemId() == R.id.crop_image_menu_flip_vertically) {
            cropImageView.flipImageVertically();
        } else if (item.getItemId() == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        } else {
            // Items not handled here are passed to the superclass, and every handled item returns
            // true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For code 201, the image is loaded only if there is a source and the first permission was
        // granted; otherwise a toast is shown and the activity ends as canceled.
        if (requestCode == 201) {
            if (this.sourceUri != null
                    && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cropImageView.setImageUriAsync(this.sourceUri);
            } else {
                Toast.makeText(
                        this, R.string.crop_image_activity_no_permissions, Toast.LENGTH_LONG).show();
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
        if (requestCode == 2011) {
            PermissionHelper.startPickImageActivity(this);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The listeners are set here and cleared in onStop, so load and crop results reach the
        // activity only while it is started.
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnCropImageCompleteListener(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        cropImageView.setOnSetImageUriCompleteListener(null);
        cropImageView.setOnCropImageCompleteListener(null);
    }

    /** A loaded image gets the window of the options' aspect ratio; one that can't be read ends the crop. */
    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        if (error == null) {
            view.setAspectRatio(this.cropOptions.aspectRatioX, this.cropOptions.aspectRatioY, this.cropOptions.fixAspectRatio);
        } else {
            Log.w("AIC", "Failed to load image " + uri, error);
            setResult(defaultResultCode);
            finish();
        }
    }

    /** Hands the cropped image's file back as the CropResult, or cancels when it could not be written. */
    @Override
    public void onCropImageComplete(CropImageView view, Uri uri, Exception error) {
        if (error == null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", new CropResult(uri)));
        } else {
            Log.w("AIC", "Failed to crop image", error);
            setResult(defaultResultCode);
        }
        finish();
    }

}
