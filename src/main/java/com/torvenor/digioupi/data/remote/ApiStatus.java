/*
 * Lists the seven states an ApiResponse reports through getStatus. entries wraps values() through
 * the Kotlin runtime into a list in declaration order, from LOADING to PARTIAL.
 */
package com.torvenor.digioupi.data.remote;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ApiStatus {
    LOADING,
    SUCCESS,
    ERROR,
    INIT,
    RETURNED,
    STARTED,
    PARTIAL;

    private static final EnumEntries<ApiStatus> entries = EnumEntriesKt.enumEntries(values());
}
