package `in`.torvenor.sdk.gateway.providersList

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import `in`.torvenor.sdk.gateway.interfaces.FeatureRegistrationInterface

/**
 * A feature module's provider that registers the module's interface at the app's start (its
 * manifest entry makes the system create it before the application). It serves no data.
 */
abstract class FeatureRegistrationProvider(private val feature: () -> FeatureRegistrationInterface) : ContentProvider() {
    override fun onCreate(): Boolean {
        AvailableFeatureRegistrationInterfaces.addFeatureInterface(feature())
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
