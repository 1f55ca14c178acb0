/*
 * A content provider whose onCreate checks that a set of libraries is on the classpath
 * (permissions, Gson, ExifInterface and four CameraX modules) by loading one known class from
 * each. If a class is absent it logs a hint under the "MlKycImports" tag and returns right away.
 * If all are present it registers an EsignFeatureRegistration with
 * AvailableFeatureRegistrationInterfaces. The data methods serve nothing: they return null or
 * zero.
 */
package com.torvenor.kyc_ml.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.util.Log

import com.torvenor.esignbiometric.provider.EsignFeatureRegistration

import `in`.torvenor.sdk.gateway.providersList.AvailableFeatureRegistrationInterfaces

internal class KycMlCameraProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        // Each probe loads a class of a required dependency by name; a missing one stops the setup
        try {
            // The probes run in a fixed order and each failure returns at once, so only the first
            // missing library is logged, even when several are absent.
            Class.forName("com.torvenor.torvenor_permissions.PermissionsActivity")
        } catch (e: ClassNotFoundException) {
            Log.d("MlKycImports", "Please import permissions dependency in your project")
            return false
        }
        try {
            Class.forName("com.google.gson.Gson")
        } catch (e: ClassNotFoundException) {
            Log.d("MlKycImports", "Please import google gson dependency in your project")
            return false
        }
        try {
            Class.forName("androidx.exifinterface.media.ExifInterface")
        } catch (e: ClassNotFoundException) {
            Log.d("MlKycImports", "Please import exIfInterface dependency in your project")
            return false
        }
        try {
            Class.forName("androidx.camera.core.CameraSelector")
        } catch (e: ClassNotFoundException) {
            Log.d("MlKycImports", "Please import camerax core dependency in your project")
            return false
        }
        try {
            Class.forName("androidx.camera.video.VideoCapture")
        } catch (e: ClassNotFoundException) {
            Log.d("MlKycImports", "Please import camerax video dependency in your project")
            return false
        }
        try {
            Class.forName("androidx.camera.lifecycle.ProcessCameraProvider")
        } catch (e: ClassNotFoundException) {
            Log.d("MlKycImports", "Please import camerax lifecycle dependency in your project")
            return false
        }
        try {
            Class.forName("androidx.camera.view.PreviewView")
        } catch (e: ClassNotFoundException) {
            Log.d("MlKycImports", "Please import camerax view dependency in your project")
            return false
        }

        // This registration is reached only when all seven class lookups succeed; onCreate returns
        // false on this path as well as on every failure path.
        AvailableFeatureRegistrationInterfaces.addFeatureInterface(EsignFeatureRegistration(1))
        return false
    }


    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? {
        // No data is served through this provider: query yields no cursor, and getType and insert
        // below also return null.
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    /**
     * delete and update touch nothing and report zero affected rows.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int {
        return 0
    }

    /**
     * Only delegates to the superclass; the provider info is not read here.
     */
    override fun attachInfo(context: Context, info: ProviderInfo) {
        super.attachInfo(context, info)
    }
}
