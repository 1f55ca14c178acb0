package com.google.android.gms.measurement.internal;

import com.ixrotia.egov.esignaar.BluetoothEnableClickListener;

/**
 * A merged Runnable of the shrinker, switched by its kind; only the kind that the built files
 * construct is here. Kind 7: the Bluetooth RD discovery goes on once the adapter has had its
 * second to come on.
 */
public final class t3 implements Runnable {
    public final int a;
    public final Object b;

    public t3(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override
    public final void run() {
        if (a == 7) {
            ((BluetoothEnableClickListener) b).activity.startDiscovery();
        }
    }
}
