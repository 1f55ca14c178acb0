package com.torletec.cdslutils;

/** Holds the DBS flow's one progress dialog, which a screen shows and its network step dismisses. */
public final class ProgressDialogManager {
    private static ProgressDialogManager instance;
    public Object dialog;

    public static synchronized ProgressDialogManager getInstance() {
        if (instance == null) {
            instance = new ProgressDialogManager();
        }
        return instance;
    }
}
