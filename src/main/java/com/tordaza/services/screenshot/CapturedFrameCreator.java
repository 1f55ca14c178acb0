/*
 * Parcelable creator for CapturedFrame: rebuilds a frame from a parcel through its Parcel
 * constructor and makes typed arrays of a requested size.
 */
package com.tordaza.services.screenshot;

import android.os.Parcel;
import android.os.Parcelable;

public final class CapturedFrameCreator implements Parcelable.Creator<CapturedFrame> {
    @Override
    public CapturedFrame createFromParcel(Parcel parcel) {
        return new CapturedFrame(parcel);
    }

    @Override
    public CapturedFrame[] newArray(int size) {
        return new CapturedFrame[size];
    }
}
