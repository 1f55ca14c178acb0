package com.torvenor.digioupi.ui;

import in.torvenor.sdk.gateway.enums.TorvenorService;

/**
 * Maps TorvenorService ordinals to stable case numbers, so a switch does not depend on declaration
 * order.
 */
public abstract class TorvenorServiceMap {
    public static final int[] $SwitchMap$in$torvenor$sdk$gateway$enums$TorvenorService;

    static {
        // Every slot starts at 0, which matches no case; services other than the two below stay 0.
        int[] mapping = new int[TorvenorService.values().length];
        // If the enum on the classpath lacks a constant, only that slot stays 0 and the rest still
        // fill.
        try {
            mapping[TorvenorService.MANDATE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[TorvenorService.REVERSE_PENNY_DROP.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$in$torvenor$sdk$gateway$enums$TorvenorService = mapping;
    }
}
