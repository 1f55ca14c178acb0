/*
 * Handles a tap on a threat's settings link. The threat's vulnerability code picks an Intent for a
 * system settings screen or a Play Store page, and that Intent is started from
 * AppSyrovioInteractor.currentActivity. If no activity can handle the Intent, the link TextView is
 * hidden instead.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.logInfo
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.datastore.preferences.b

internal class SettingsLinkClickListener(
    private val response: ThreatInfo,
    private val scanManager: ScanManager,
    private val tvSettingAction: TextView
) : View.OnClickListener {
    override fun onClick(view: View) {
        val threatInfo = response
        val Application_Developer = tvSettingAction
        // Codes without a case keep this empty Intent and still go through the resolve check
        // below.
        var intent = Intent()
        when (threatInfo.vulnerabilityCode) {
            35 -> intent =
                Intent().setComponent(
                    ComponentName(
                        "com.android.settings",
                        "com.android.settings.DeviceAdminSettings"
                    )
                )
            5, 217 -> {
                // The store page URL is the fixed prefix plus the packageName of b.y().
                val uri: Uri = Uri.parse(
                    "https://play.google.com/store/apps/details?id=" + b.y()
                        .packageName
                )
                intent = Intent(Intent.ACTION_VIEW, uri)
            }
            31 -> intent = Intent("android.app.action.SET_NEW_PASSWORD")
            41 -> intent = Intent("android.settings.DATE_SETTINGS")
            30 -> intent = Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS")
            44 -> intent = Intent("android.settings.ACCESSIBILITY_SETTINGS")
            24 -> intent = Intent("android.settings.VPN_SETTINGS")
        }
        // Checking resolveActivity first avoids starting an Intent that no installed app handles.
        // currentActivity must be non-null both here and in the start call.
        if (intent.resolveActivity(AppSyrovioInteractor.currentActivity!!.packageManager) == null) {
            logInfo("Application_Developer","No Activity to handle Intent action")
            Application_Developer.visibility = View.GONE
            return
        }
        AppSyrovioInteractor.currentActivity!!.startActivity(intent)
    }
}
