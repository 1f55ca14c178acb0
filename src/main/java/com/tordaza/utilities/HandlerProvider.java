/*
 * Supplies a Handler; post queues a runnable on that handler's thread.
 */
package com.tordaza.utilities;

import android.os.Handler;

public interface HandlerProvider {
    Handler getHandler();

    default void post(Runnable runnable) {
        getHandler().post(runnable);
    }
}
