/*
 * Static wrappers, each making one platform call with fixed arguments: typed Intent and Bundle
 * extra reads, ImageReader.Builder and SurfaceControl.Builder setters, PackageManager flag
 * objects, a fence wait and a back-callback registration. The methods share no state and can be
 * called in any order. Each one needs its platform call to exist on the running device.
 */
package com.torvenor.esignMandate;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Messenger;
import android.os.Parcelable;
import android.view.SurfaceControl;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import in.torvenor.sdk.gateway.model.TorvenorTheme;
import in.torvenor.sdk.kyc.workflow.TorvenorStateObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

// Direct wrappers around platform calls.
public abstract class ApiCompat {
    public static void setPrivateImageFormat(ImageReader.Builder builder) {
        builder.setImageFormat(34);
    }

    /**
     * The typed getParcelableExtra returns null when the key is absent or holds another class, and
     * the Object return type leaves the cast to Uri to the caller.
     */
    public static Object getAadhaarXmlExtra(Intent intent) {
        return intent.getParcelableExtra("aadhaar_xml", Uri.class);
    }

    public static void setGpuSampledUsage(ImageReader.Builder builder) {
        builder.setUsage(256L);
    }

    public static void setMaxImagesTo4(ImageReader.Builder builder) {
        builder.setMaxImages(4);
    }

    public static PackageManager.ApplicationInfoFlags applicationInfoFlagsWithMetaData() {
        return PackageManager.ApplicationInfoFlags.of(128L);
    }

    public static PackageManager.PackageInfoFlags emptyPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(0L);
    }

    public static PackageManager.ResolveInfoFlags resolveInfoFlagsDefaultOnly() {
        return PackageManager.ResolveInfoFlags.of(65536L);
    }

    public static ImageReader.Builder newImageReaderBuilder(int width, int height) {
        return new ImageReader.Builder(width, height);
    }

    public static Serializable getConfigTheme(Intent intent) {
        // Returns null when the extra is absent or is not a TorvenorTheme.
        return intent.getSerializableExtra("configTheme", TorvenorTheme.class);
    }

    /**
     * HashMap.class is raw, so only the map type is checked and never its key or value types.
     */
    public static Serializable getExtraInputs(Bundle data) {
        return data.getSerializable("extraInputs", HashMap.class);
    }

    public static Object getClientCallbackMessenger(Intent intent) {
        return intent.getParcelableExtra("ClientCallbackMessenger", Messenger.class);
    }

    public static Object getAadhaarXml(Bundle data) {
        return data.getParcelable("aadhaar_xml", Uri.class);
    }

    /**
     * Elements are read as Parcelable, so the raw list needs a cast for each element.
     */
    public static ArrayList getSelectedItems(Bundle data) {
        return data.getParcelableArrayList("selectedItems", Parcelable.class);
    }

    /**
     * Returns at once and does nothing.
     */
    public static void noOp() {
    }

    public static void awaitFenceForever(SyncFence fence) {
        // Blocks the calling thread with no timeout until the fence signals.
        fence.awaitForever();
    }

    public static void setMaxImagesTo6(ImageReader.Builder builder) {
        builder.setMaxImages(6);
    }

    public static void setSurfaceShown(SurfaceControl.Builder builder) {
        builder.setHidden(false);
    }

    public static void disableAutoHandwriting(View view) {
        view.setAutoHandwritingEnabled(false);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        // Registers the callback at priority 0.
        dispatcher.registerOnBackInvokedCallback(0, callback);
    }

    public static Serializable getCurrentState(Intent intent) {
        return intent.getSerializableExtra("currentState", TorvenorStateObject.class);
    }

    public static Object getChosenComponent(Intent intent) {
        // Reads the component picked in a chooser from the standard EXTRA_CHOSEN_COMPONENT key.
        return intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                ComponentName.class);
    }

    public static Object getMediaFileUri(Bundle data) {
        return data.getParcelable("mediaFileUri", Uri.class);
    }
}
