/*
 * ViewModel with one mutable EsignScanParams reference, which is null until assigned.
 */
package com.torvenor.esignbiometric.viewmodel;

import androidx.lifecycle.ViewModel;

import com.torvenor.esignbiometric.model.EsignScanParams;

public final class BiometricViewModel extends ViewModel {
    public EsignScanParams scanner;

}
