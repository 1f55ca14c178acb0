/*
 * ViewModel holding one public mutable int, pageIndex, which starts at 0.
 */
package com.torvenor.digioupi.ui;

import androidx.lifecycle.ViewModel;

public final class MainViewModel extends ViewModel {

    public int pageIndex;
}
