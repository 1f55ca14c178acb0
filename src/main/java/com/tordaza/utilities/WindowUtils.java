package com.tordaza.utilities;

import android.view.Window;

public final class WindowUtils {
    private WindowUtils() {
    }

    /**
     * A window can be captured once it has a decor view.
     */
    public static boolean isCapturable(Window window) {
        return window != null && window.peekDecorView() != null;
    }
}
