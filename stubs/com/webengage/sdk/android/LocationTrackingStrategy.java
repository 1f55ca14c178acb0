// Stand-in for WebEngage's com.webengage.sdk.android.LocationTrackingStrategy.
package com.webengage.sdk.android;

public enum LocationTrackingStrategy {
    ACCURACY_BEST
}
