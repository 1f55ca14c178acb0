/*
 * Enum of three constants with a Kotlin entries list built from values() in declaration order.
 */
package com.torvenor.esignMandate.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EsignStatus {
    FAILURE,
    SUCCESS,
    SUBMITTED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

}
