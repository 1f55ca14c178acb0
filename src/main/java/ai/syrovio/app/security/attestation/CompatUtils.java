/*
 * Static helpers, each forwarding to one platform overload that takes a typed flags object, a
 * Class token or a result listener. The flag wrappers are built from fixed long values. No state
 * is shared, so the helpers can be called in any order.
 */
package ai.syrovio.app.security.attestation;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.x;

import in.torvenor.sdk.gateway.model.TorvenorConfig;

import java.io.Serializable;

/**
 * Thin wrappers around newer platform API overloads.
 */
public abstract class CompatUtils {

    /**
     * A value of 0 requests no extra flags; the other builders pass their fixed masks unchanged.
     */
    public static PackageManager.ApplicationInfoFlags defaultApplicationInfoFlags() {
        return PackageManager.ApplicationInfoFlags.of(0L);
    }

    public static PackageManager.ComponentInfoFlags defaultComponentInfoFlags() {
        return PackageManager.ComponentInfoFlags.of(640L);
    }

    public static PackageManager.PackageInfoFlags defaultPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(4096L);
    }

    public static PackageManager.ResolveInfoFlags defaultResolveInfoFlags() {
        return PackageManager.ResolveInfoFlags.of(0L);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, x callback) {
        // The callback is registered with a fixed priority and passed in place of
        // OnBackInvokedCallback, so its type must implement that interface.
        dispatcher.registerOnBackInvokedCallback(1000000, callback);
    }

    /**
     * This is an unchecked cast, so an object that is not a callback throws ClassCastException.
     */
    public static OnBackInvokedCallback asBackCallback(Object obj) {
        return (OnBackInvokedCallback) obj;
    }

    public static Serializable getConfigExtra(Intent intent) {
        // The key "config" must match the key used when the intent was built.
        return intent.getSerializableExtra("config", TorvenorConfig.class);
    }

    public static Object getNotificationExtra(Intent intent) {
        return intent.getParcelableExtra("notification", Notification.class);
    }

    public static Object getFileUriExtra(Bundle bundle) {
        return bundle.getParcelable("fileUri", Uri.class);
    }

    public static void getApplicationInfoOrThrow(PackageManager packageManager, String packageName, PackageManager.ApplicationInfoFlags flags) throws PackageManager.NameNotFoundException {
        // The result is discarded; the call only serves to throw NameNotFoundException when the
        // package is unknown.
        packageManager.getApplicationInfo(packageName, flags);
    }

    public static void getFromLocationName(Geocoder geocoder, String locationName, com.baseflow.geocoding.b listener) {
        // At most 5 matches are requested, and they are delivered to the listener instead of being
        // returned.
        geocoder.getFromLocationName(locationName, 5, listener);
    }

    public static void getFromLocationCoords(Geocoder geocoder, double latitude, double longitude, com.baseflow.geocoding.b listener) {
        geocoder.getFromLocation(latitude, longitude, 5, listener);
    }
}
