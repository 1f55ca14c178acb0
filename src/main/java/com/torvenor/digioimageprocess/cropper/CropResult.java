package com.torvenor.digioimageprocess.cropper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the crop activity hands back under CROP_IMAGE_EXTRA_RESULT: the file that holds the
 * cropped image, or null when no image was written.
 */
public final class CropResult implements Parcelable {

    public final Uri uri;

    public CropResult(Uri uri) {
        this.uri = uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
    }

    public static final Parcelable.Creator<CropResult> CREATOR = new Parcelable.Creator<CropResult>() {
        @Override
        public CropResult createFromParcel(Parcel in) {
            return new CropResult(in.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public CropResult[] newArray(int size) {
            return new CropResult[size];
        }
    };
}
