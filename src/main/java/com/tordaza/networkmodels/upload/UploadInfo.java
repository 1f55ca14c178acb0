/*
 * Upload metadata: the version key, comma-separated screens in first-visit order, the session
 * length in seconds as text, and the Android ID.
 */
package com.tordaza.networkmodels.upload;

public final class UploadInfo {
    public final String versionKey;
    public final String screenDescription;
    public final String screenLengthSeconds;
    public final String deviceId;

    public UploadInfo(String versionKey, String screenDescription, String screenLengthSeconds, String deviceId) {
        this.versionKey = versionKey;
        this.screenDescription = screenDescription;
        this.screenLengthSeconds = screenLengthSeconds;
        this.deviceId = deviceId;
    }
}
