/*
 * Scale types for CropImageOptions.scaleType, which is parcelled by ordinal, so keep this order.
 */
package com.torvenor.digioimageprocess.cropper;

public enum CropScaleType { FIT_CENTER, CENTER, CENTER_CROP, CENTER_INSIDE }
