/*
 * Holds the settings of one crop request as public, mutable fields and carries them between
 * Android components as a Parcelable. writeToParcel and the private Parcel constructor work as a
 * pair: each field is written and read back at the same position with the same primitive type.
 * Adding, removing or reordering a field therefore means changing both methods together. Enums
 * travel as ordinals, except the compress format, which travels by name. CREATOR is what the
 * platform calls to rebuild an instance from a Parcel.
 */
package com.torvenor.digioimageprocess.cropper;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public final class CropImageOptions implements Parcelable {

    // region: Fields and Consts

    public CropShape shape;

    public float touchRadius;

    public CropGuidelines guidelines;

    public CropScaleType scaleType;

    public boolean showCropOverlay;

    public boolean showProgressBar;

    public boolean allowFinishOnCancel;

    public boolean autoZoomEnabled;

    public int maxZoom;

    public boolean multiTouchEnabled;

    public boolean fixAspectRatio;

    public float aspectRatioX;

    public float aspectRatioY;

    public CharSequence activityTitle;

    public int activityMenuIconColor;

    public int borderThickness;

    public float borderCornerLength;

    public float borderCornerOffset;

    public float borderCornerThickness;

    public float guidelinesThickness;

    public int guidelinesColor;

    public float minCropWidth;

    public float minCropHeight;

    public float maxCropScale;

    public int minOutputWidth;

    public int minOutputHeight;

    public int maxOutputWidth;

    public int maxOutputHeight;

    public int rotationDegrees;

    public Rect initialCropWindowRect;

    public int initialRotation;

    public boolean allowCounterRotation;

    public boolean flipHorizontally;

    public boolean flipVertically;

    public boolean cropMenuCropButtonVisible;

    public CharSequence cropMenuLabel;

    public int cropMenuLabelColor;

    public int outputQuality;

    public Bitmap.CompressFormat outputFormat;

    public int outputCompressQuality;

    public int outputWidth;

    public int outputHeight;

    public CropResizeMode requestType;

    public int requestedWidth;

    public int requestedHeight;

    public Uri outputUri;

    /**
     * ActivityClickListener reads this value as the number of degrees the rotate button turns the
     * image.
     */
    public int maxCropResultHeight;

    public boolean showOutputSaveButton;

    // endregion

    /**
     * The settings of a plain crop request: a free rectangle, JPEG out, the rotate and flip menu
     * items shown (flipHorizontally and flipVertically switch them on), and the rotate items
     * (rotationDegrees) and the rotate button (maxCropResultHeight) turning by 90 degrees.
     */
    public CropImageOptions() {
        // Fields not set here keep their Java defaults: false, 0, or null for activityTitle,
        // cropMenuLabel, outputUri and initialCropWindowRect. The enum fields and outputFormat
        // must stay non-null, because writeToParcel dereferences them.
        shape = CropShape.RECTANGLE;
        guidelines = CropGuidelines.ON_TOUCH;
        scaleType = CropScaleType.FIT_CENTER;
        requestType = CropResizeMode.NONE;
        outputFormat = Bitmap.CompressFormat.JPEG;
        aspectRatioX = 1;
        aspectRatioY = 1;
        rotationDegrees = 90;
        maxCropResultHeight = 90;
        flipHorizontally = true;
        flipVertically = true;
        outputCompressQuality = 90;
    }

    /** Reads the fields in the order that writeToParcel writes them. */
    private CropImageOptions(Parcel in) {
        // values()[ordinal] throws ArrayIndexOutOfBoundsException if the written ordinal falls
        // outside the enum, for example when an enum gains or loses constants between writer and
        // reader.
        shape = CropShape.values()[in.readInt()];
        aspectRatioX = in.readFloat();
        aspectRatioY = in.readFloat();
        guidelines = CropGuidelines.values()[in.readInt()];
        scaleType = CropScaleType.values()[in.readInt()];
        fixAspectRatio = in.readByte() != 0;
        autoZoomEnabled = in.readByte() != 0;
        multiTouchEnabled = in.readByte() != 0;
        showCropOverlay = in.readByte() != 0;
        borderThickness = in.readInt();
        borderCornerThickness = in.readFloat();
        showProgressBar = in.readByte() != 0;
        borderCornerOffset = in.readFloat();
        borderCornerLength = in.readFloat();
        guidelinesThickness = in.readFloat();
        guidelinesColor = in.readInt();
        minCropWidth = in.readFloat();
        minCropHeight = in.readFloat();
        maxCropScale = in.readFloat();
        maxZoom = in.readInt();
        touchRadius = in.readFloat();
        outputWidth = in.readInt();
        outputHeight = in.readInt();
        maxOutputWidth = in.readInt();
        maxOutputHeight = in.readInt();
        minOutputWidth = in.readInt();
        minOutputHeight = in.readInt();
        rotationDegrees = in.readInt();
        outputQuality = in.readInt();
        activityTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        activityMenuIconColor = in.readInt();
        // Passing Uri's class loader lets the Parcel rebuild the concrete Uri subclass that was
        // written.
        outputUri = in.readParcelable(Uri.class.getClassLoader());
        // valueOf throws IllegalArgumentException if the name is not a CompressFormat constant on
        // the reading side.
        outputFormat = Bitmap.CompressFormat.valueOf(in.readString());
        outputCompressQuality = in.readInt();
        requestedWidth = in.readInt();
        requestedHeight = in.readInt();
        requestType = CropResizeMode.values()[in.readInt()];
        // This is read as a full int, not a byte, because writeToParcel writes the flag with
        // writeInt. Mixing the two would shift every later field.
        allowCounterRotation = in.readInt() != 0;
        initialCropWindowRect = in.readParcelable(Rect.class.getClassLoader());
        initialRotation = in.readInt();
        flipHorizontally = in.readByte() != 0;
        flipVertically = in.readByte() != 0;
        cropMenuCropButtonVisible = in.readByte() != 0;
        maxCropResultHeight = in.readInt();
        allowFinishOnCancel = in.readByte() != 0;
        showOutputSaveButton = in.readByte() != 0;
        cropMenuLabel = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        cropMenuLabelColor = in.readInt();
    }

    // region: Parcelable

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // shape, guidelines, scaleType and requestType are written by ordinal and throw
        // NullPointerException if null. Their ordinals tie the parcel to the current enum order.
        dest.writeInt(shape.ordinal());
        dest.writeFloat(aspectRatioX);
        dest.writeFloat(aspectRatioY);
        dest.writeInt(guidelines.ordinal());
        dest.writeInt(scaleType.ordinal());
        dest.writeByte((byte) (fixAspectRatio ? 1 : 0));
        dest.writeByte((byte) (autoZoomEnabled ? 1 : 0));
        dest.writeByte((byte) (multiTouchEnabled ? 1 : 0));
        dest.writeByte((byte) (this.showCropOverlay ? 1 : 0));
        dest.writeInt(borderThickness);
        dest.writeFloat(borderCornerThickness);
        dest.writeByte((byte) (showProgressBar ? 1 : 0));
        dest.writeFloat(borderCornerOffset);
        dest.writeFloat(borderCornerLength);
        dest.writeFloat(guidelinesThickness);
        dest.writeInt(guidelinesColor);
        dest.writeFloat(minCropWidth);
        dest.writeFloat(minCropHeight);
        dest.writeFloat(maxCropScale);
        dest.writeInt(maxZoom);
        dest.writeFloat(touchRadius);
        dest.writeInt(outputWidth);
        dest.writeInt(outputHeight);
        dest.writeInt(maxOutputWidth);
        dest.writeInt(maxOutputHeight);
        dest.writeInt(minOutputWidth);
        dest.writeInt(minOutputHeight);
        dest.writeInt(rotationDegrees);
        dest.writeInt(outputQuality);
        // This pairs with TextUtils.CHAR_SEQUENCE_CREATOR in the constructor; a plain writeString
        // here would not match that reader.
        TextUtils.writeToParcel(activityTitle, dest, flags);
        dest.writeInt(activityMenuIconColor);
        dest.writeParcelable(outputUri, flags);
        // The format is written by name rather than ordinal, so JPEG goes out as the string "JPEG"
        // and is matched by name when read.
        dest.writeString(outputFormat.name());
        dest.writeInt(outputCompressQuality);
        dest.writeInt(requestedWidth);
        dest.writeInt(requestedHeight);
        dest.writeInt(requestType.ordinal());
        // This is the one boolean written as an int, and the constructor's readInt must match it.
        dest.writeInt(allowCounterRotation ? 1 : 0);
        dest.writeParcelable(initialCropWindowRect, flags);
        dest.writeInt(initialRotation);
        dest.writeByte((byte) (flipHorizontally ? 1 : 0));
        dest.writeByte((byte) (flipVertically ? 1 : 0));
        dest.writeByte((byte) (cropMenuCropButtonVisible ? 1 : 0));
        // Written right after the crop-button flag to match the read order. ActivityClickListener
        // depends on this value surviving the round trip as the rotate step.
        dest.writeInt(maxCropResultHeight);
        dest.writeByte((byte) (allowFinishOnCancel ? 1 : 0));
        dest.writeByte((byte) (showOutputSaveButton ? 1 : 0));
        TextUtils.writeToParcel(cropMenuLabel, dest, flags);
        dest.writeInt(cropMenuLabelColor);
    }

    /**
     * Creator of the Parcelable object.
     */
    public static final Parcelable.Creator<CropImageOptions> CREATOR =
            new Parcelable.Creator<CropImageOptions>() {
                @Override
                public CropImageOptions createFromParcel(Parcel in) {
                    // Delegates to the private constructor, which reads the fields in write order.
                    return new CropImageOptions(in);
                }

                @Override
                public CropImageOptions[] newArray(int size) {
                    // Parcel uses this for arrays; the elements start out null.
                    return new CropImageOptions[size];
                }
            };

    // endregion
}
