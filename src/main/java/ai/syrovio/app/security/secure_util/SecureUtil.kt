package ai.syrovio.app.security.secure_util

import android.content.Context

/**
 * Keeps the device properties of the first check (ro.debuggable, ro.secure, the boot state
 * values, comma-separated) that later checks compare the device with.
 */
class SecureUtil {

    private val preferences get() = context!!.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The stored values, or null before the first check stored them. */
    fun readConfig(): String? = preferences.getString(KEY, null)

    fun saveConfig(values: String) {
        preferences.edit().putString(KEY, values).apply()
    }

    companion object {
        @JvmStatic var context: Context? = null
        @JvmStatic var instance: SecureUtil? = null

        private const val PREFS = "syrovio_secure_util"
        private const val KEY = "device_properties"
    }
}
