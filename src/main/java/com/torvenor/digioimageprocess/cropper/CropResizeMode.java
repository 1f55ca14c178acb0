/*
 * Modes for CropImageOptions.requestType, which is parcelled by ordinal, so keep this order.
 */
package com.torvenor.digioimageprocess.cropper;

public enum CropResizeMode {
        NONE,
        SAMPLING,
        RESIZE_INSIDE,
        RESIZE_FIT,
        RESIZE_EXACT
    }
