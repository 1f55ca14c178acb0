package com.google.firestore.v1;

import android.content.Context;
import android.widget.Toast;

/** The e-gov DBS flow's message helper (the shrinker put it here): a short toast. */
public final class x0 {
    private x0() {
    }

    public static void G(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
