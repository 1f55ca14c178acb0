package com.torvenor.kyc_native_camera.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import `in`.torvenor.sdk.gateway.providersList.AvailableFeatureRegistrationInterfaces

/**
 * Registers the native camera module (KYC_NATIVE → NativeCameraActivity) at the app's start, as
 * the other feature modules' providers do. It serves no data.
 */
class NativeCameraSdkProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        AvailableFeatureRegistrationInterfaces.addFeatureInterface(NativeCameraProviderInterfaceImpl())
        return false
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0
}
