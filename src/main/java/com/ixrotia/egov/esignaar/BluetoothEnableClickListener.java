/*
 * Turns on the default Bluetooth adapter when a view is clicked, then schedules a follow-up task
 * one second later on the calling thread's looper.
 */
package com.ixrotia.egov.esignaar;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.measurement.internal.t3;

public final class BluetoothEnableClickListener implements View.OnClickListener {
    public final BTDiscoveryActivity activity;

    public BluetoothEnableClickListener(BTDiscoveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BluetoothAdapter.getDefaultAdapter().enable();
        // enable() returns before the adapter is actually on, so the follow-up runs after a fixed
        // 1000 ms delay rather than immediately.
        new Handler().postDelayed(new t3(this, 7), 1000);
    }
}
