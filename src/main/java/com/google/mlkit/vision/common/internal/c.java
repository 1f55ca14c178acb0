package com.google.mlkit.vision.common.internal;

/** The e-gov DBS flow's Aadhaar / VID check (the shrinker put it here): the eSign screens' Verhoeff check. */
public final class c {
    private c() {
    }

    /** True when {@code number} is all digits and its Verhoeff checksum holds. */
    public static boolean y(String number) {
        return androidx.camera.core.d.b(number);
    }
}
