package com.tordaza.utilities;

import android.content.Context;

/**
 * Holds the application context for the SDK.
 */
public final class ContextHelper {
    public static Context context;

    private ContextHelper() {
    }

    public static void init(Context applicationContext) {
        context = applicationContext;
    }
}
