package com.ixrotia.egov.esignaar;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

/**
 * The Bluetooth RD device scan: with the adapter off, its button turns it on and the scan goes on
 * a second later (BluetoothEnableClickListener); the bonded and found devices are listed.
 */
public class BTDiscoveryActivity extends BaseActivity {
    public Button enableButton;
    public TextView devicesText;
    private final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null) {
                devicesText.append(device.getName() + " (" + device.getAddress() + ")\n");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_discovery);
        enableButton = findViewById(R.id.bt_enable);
        devicesText = findViewById(R.id.bt_devices);
        enableButton.setOnClickListener(new BluetoothEnableClickListener(this));
        registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            startDiscovery();
        }
    }

    /** Lists the bonded devices and scans for others; with the adapter still off, says so. */
    public void startDiscovery() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            showAlert("Please turn on Bluetooth to find the RD device.");
            return;
        }
        enableButton.setEnabled(false);
        devicesText.setText("");
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            devicesText.append(device.getName() + " (" + device.getAddress() + ")\n");
        }
        adapter.startDiscovery();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(foundReceiver);
        super.onDestroy();
    }
}
