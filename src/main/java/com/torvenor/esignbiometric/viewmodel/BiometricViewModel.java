package com.torvenor.esignbiometric.viewmodel;

import ai.syrovio.app.security.main.scan.e1;

import androidx.lifecycle.c1;

public final class BiometricViewModel extends c1 {
    /**
     * Null until assigned from outside.
     */
    public e1 scanner;

}
