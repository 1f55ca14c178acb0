/*
 * On click, sets the activity's capture mode to 2, then either goes straight to the
 * granted-permissions path or asks for the runtime permissions that the device's API level needs.
 */
package com.ixrotia.egov.esignaar;

import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

public final class BiometricPermissionClickListener implements View.OnClickListener {
    public final BiometricActivityPieSupport activity;

    public BiometricPermissionClickListener(BiometricActivityPieSupport biometricActivityPieSupport) {
        this.activity = biometricActivityPieSupport;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        BiometricActivityPieSupport biometricActivityPieSupport = this.activity;
        // Set before any check, so the mode is 2 whether the permissions are already granted or a
        // request follows.
        biometricActivityPieSupport.captureMode = 2;
        int i = Build.VERSION.SDK_INT;
        // Android 12+ needs the Bluetooth permissions besides fine location
        if (i >= 31) {
            if (ContextCompat.checkSelfPermission(biometricActivityPieSupport.getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") == 0 && ContextCompat.checkSelfPermission(biometricActivityPieSupport.getApplicationContext(), "android.permission.BLUETOOTH_SCAN") == 0 && ContextCompat.checkSelfPermission(biometricActivityPieSupport.getApplicationContext(), "android.permission.BLUETOOTH_CONNECT") == 0) {
                biometricActivityPieSupport.onPermissionsGranted();
                return;
            }
        } else if ((i >= 29 ? ContextCompat.checkSelfPermission(biometricActivityPieSupport.getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") : ContextCompat.checkSelfPermission(biometricActivityPieSupport.getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION")) == 0) {
            biometricActivityPieSupport.onPermissionsGranted();
            return;
        }
        // Reached whenever a needed permission is missing, on any API level.
        biometricActivityPieSupport.requestDevicePermissions();
    }
}
