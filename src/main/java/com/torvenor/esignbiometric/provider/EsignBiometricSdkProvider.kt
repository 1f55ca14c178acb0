package com.torvenor.esignbiometric.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.util.Log

import com.torletec.dbsekycapi.ESignActivity
import com.ixrotia.egov.esignaar.NsdlEsignActivity

import `in`.torvenor.sdk.gateway.providersList.AvailableFeatureRegistrationInterfaces

import okhttp3.OkHttp

class EsignBiometricSdkProvider : ContentProvider() {
    override fun attachInfo(context: Context, info: ProviderInfo) {
        super.attachInfo(context, info)
    }

    /**
     * Each try loads a class from a required library. If one is missing, onCreate logs which
     * one and returns before the feature is registered.
     */
    override fun onCreate(): Boolean {
        try {
//            check if dependency is added or not
            val cvlVersion = ESignActivity::class.java

        } catch (e: NoClassDefFoundError) {
            //dependency not added log and return false
            Log.d("EsignBiometricsImports","Please import cvl dependency in your project")
            return false
        }

        try {
//            check if dependency is added or not
            val nsdlVersion = NsdlEsignActivity::class.java

        } catch (e: NoClassDefFoundError) {
            //dependency not added log and return false
            Log.d("EsignBiometricsImports","Please import nsdl dependency in your project")
            return false
        }

        try {
//            check if dependency is added or not
            val okhttp3Version = OkHttp::class.java

        } catch (e: NoClassDefFoundError) {
            //dependency not added log and return false
            Log.d("EsignBiometricsImports","Please import okhttp3 dependency in your project")
            return false
        }

        // This line is reached only when all three checks pass. Type 0 registers the eSign
        // biometric module.
        AvailableFeatureRegistrationInterfaces.addFeatureInterface(EsignFeatureRegistration(0))
        return false
    }

    /**
     * This provider serves no data. Query, getType and insert return null, while delete and update
     * return 0.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

}
