/*
 * Crop window shapes, which CropImageOptions parcels by ordinal, so keep this order.
 */
package com.torvenor.digioimageprocess.cropper;

public enum CropShape { RECTANGLE, OVAL }
