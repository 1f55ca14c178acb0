package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.recyclerviewhelper.ItemViewHolder
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * List of harmful installed apps in the block-list dialog, one row per package, built for the
 * finding [threat]. The one package list is reached under several names.
 */
class AppBlockList(val threat: ThreatInfo) : RecyclerView.Adapter<ItemViewHolder>() {

    @JvmField val blockListApps: ArrayList<String> = ArrayList()

    val packages: ArrayList<String> get() = blockListApps
    val blockedApps: ArrayList<String> get() = blockListApps
    val hashMapKeysList: ArrayList<String> get() = blockListApps
    val blockList: ArrayList<String> get() = blockListApps

    /** Shrunk name of [notifyDataSetChanged] that callers use. */
    fun c() = notifyDataSetChanged()

    override fun getItemCount(): Int = blockListApps.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        TODO("issue 6")
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        TODO("issue 6")
    }

    /** Opens a system settings screen for the app [packageName]. */
    fun openSettings(intent: Intent, packageName: String) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        androidx.datastore.preferences.b.y().startActivity(intent)
    }

    /** Opens the system app-details screen of [packageName]. */
    fun openAppDetails(context: Context, packageName: String) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
