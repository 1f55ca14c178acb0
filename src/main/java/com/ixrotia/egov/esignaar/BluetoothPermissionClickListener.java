/*
 * Handles a click by starting capture in WithoutOTGSupportBiometricActivity, but only when the
 * running Android version's Bluetooth discovery permissions are already granted. Otherwise it asks
 * the activity to request them. Either way, it first stores pending action 2 on the activity, so
 * whatever handles the permission result can see which action was asked for.
 */
package com.ixrotia.egov.esignaar;

import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

public final class BluetoothPermissionClickListener implements View.OnClickListener {
    public final WithoutOTGSupportBiometricActivity activity;

    public BluetoothPermissionClickListener(WithoutOTGSupportBiometricActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WithoutOTGSupportBiometricActivity activity = this.activity;
        activity.pendingAction = 2;
        // On API 31 and higher, fine location plus BLUETOOTH_SCAN and BLUETOOTH_CONNECT must all
        // be granted (0 is PERMISSION_GRANTED); if any one is missing, permissions are requested.
        if (Build.VERSION.SDK_INT >= 31) {
            int permissionLocation = ContextCompat.checkSelfPermission(activity.getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION");
            int permissionBluetoothScan = ContextCompat.checkSelfPermission(activity.getApplicationContext(), "android.permission.BLUETOOTH_SCAN");
            int permissionBluetoothConnect = ContextCompat.checkSelfPermission(activity.getApplicationContext(), "android.permission.BLUETOOTH_CONNECT");
            if (permissionLocation == 0 && permissionBluetoothScan == 0 && permissionBluetoothConnect == 0) {
                activity.startCapture();
                return;
            }
            activity.requestBluetoothPermissions();
        } else if (Build.VERSION.SDK_INT >= 29) {
            if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") == 0) {
                activity.startCapture();
                return;
            }
            activity.requestBluetoothPermissions();
        } else if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            activity.startCapture();
        } else {
            activity.requestBluetoothPermissions();
        }
    }
}
