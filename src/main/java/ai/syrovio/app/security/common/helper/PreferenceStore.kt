package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * The alerts waiting for the skip-alert sync, one rule (Gson JSON) per entry: [all] from the
 * primary store, [getAlerts] from the secondary one. The sync clears a store once the server took
 * its alerts.
 */
class PreferenceStore(context: Context) {
    val primaryPreferences: SharedPreferences = context.getSharedPreferences(PRIMARY, Context.MODE_PRIVATE)
    val secondaryPreferences: SharedPreferences = context.getSharedPreferences(SECONDARY, Context.MODE_PRIVATE)

    val all: ArrayList<RuleItem> get() = rules(primaryPreferences)

    fun getAlerts(): ArrayList<RuleItem> = rules(secondaryPreferences)

    /** Keeps the alert of [rule] the user skipped (primary store; a later skip of the rule replaces it). */
    fun addAlert(rule: RuleItem) {
        primaryPreferences.edit().putString(rule.ruleid.toString(), Gson().toJson(rule)).apply()
    }

    private fun rules(preferences: SharedPreferences): ArrayList<RuleItem> =
        preferences.all.values.filterIsInstance<String>().mapTo(ArrayList()) { Gson().fromJson(it, RuleItem::class.java) }

    companion object {
        private const val PRIMARY = "appprotectt_skippedAlerts"
        private const val SECONDARY = "appprotectt_pendingAlerts"

        /** The one store; made on first use from the application context that `b.N` keeps. */
        @JvmStatic var instance: PreferenceStore? = null
            get() {
                if (field == null && androidx.datastore.preferences.b.hasContext()) {
                    field = PreferenceStore(androidx.datastore.preferences.b.y())
                }
                return field
            }
    }
}
