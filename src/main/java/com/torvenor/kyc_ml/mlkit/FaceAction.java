/*
 * Fixed set of six face actions plus UNKNOWN, with a Kotlin entries list built from values().
 */
package com.torvenor.kyc_ml.mlkit;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FaceAction {
    LOOK_RIGHT,
    LOOK_LEFT,
    LOOK_UP,
    LOOK_DOWN,
    SMILE,
    EYE_BLINK,
    UNKNOWN;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
