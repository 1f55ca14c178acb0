package com.bbflight.background_downloader;

/**
 * The eSign screens' HTTPS set-up before a submit (a shrinker-merged helper of the app). It
 * installs no trust manager or hostname verifier of its own: the platform's checks stay in force.
 */
public final class k1 {
    private k1() {
    }

    public static void a() {
    }
}
