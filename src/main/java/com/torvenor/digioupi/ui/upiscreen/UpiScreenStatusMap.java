package com.torvenor.digioupi.ui.upiscreen;

import com.torvenor.digioupi.data.remote.ApiStatus;

/**
 * Maps ApiStatus ordinals to fixed case numbers (LOADING 1, ERROR 2, SUCCESS 3), so a switch over
 * them does not depend on declaration order.
 */
public abstract class UpiScreenStatusMap {
    public static final int[] $SwitchMap$com$torvenor$digioupi$data$remote$Status;

    static {
        int[] mapping = new int[ApiStatus.values().length];
        // Each lookup sits in its own try, so a constant missing at run time leaves only its slot
        // at 0.
        try {
            mapping[ApiStatus.LOADING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[ApiStatus.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[ApiStatus.SUCCESS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$torvenor$digioupi$data$remote$Status = mapping;
    }
}
