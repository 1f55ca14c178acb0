/*
 * Parcelable holder for one captured bitmap with its index and an enabled flag; it is written as
 * an int index, an int 1 or 0 for the flag, and then the bitmap as a Parcelable.
 */
package com.tordaza.services.screenshot;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public final class CapturedFrame implements Parcelable {

    public static final Creator<CapturedFrame> CREATOR = new CapturedFrameCreator();
    public final Bitmap bitmap;
    public final boolean enabled;
    public final int index;

    public CapturedFrame(int index, boolean enabled, Bitmap bitmap) {
        this.index = index;
        this.enabled = enabled;
        this.bitmap = bitmap;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, so changing either side alone
     * misreads the parcel.
     */
    public CapturedFrame(Parcel parcel) {
        int readInt = parcel.readInt();
        boolean enabled = parcel.readInt() != 0;
        Bitmap bitmap = parcel.readParcelable(Bitmap.class.getClassLoader());
        this.index = readInt;
        this.enabled = enabled;
        this.bitmap = bitmap;
    }

    @Override
    public final int describeContents() {
        // 0 means no special contents, such as file descriptors, are flagged.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.index);
        parcel.writeInt(this.enabled ? 1 : 0);
        parcel.writeParcelable(this.bitmap, i);
    }
}
