package com.torvenor.digioupi.ui;

import androidx.lifecycle.c1;

public final class UpiViewModel extends c1 {

    /**
     * Starts at 0; no bounds are enforced on writes.
     */
    public int pageIndex;
}
