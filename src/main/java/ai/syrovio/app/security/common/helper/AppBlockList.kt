package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.recyclerviewhelper.ItemViewHolder
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ai.syrovio.app.security.shouldnotobfuscated.dto.PermissionDetails
import com.selmedor.origin.R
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
        val view = LayoutInflater.from(parent.context).inflate(R.layout.app_list_alert_item_view, parent, false)
        return ItemViewHolder(view).apply {
            iconView = view.findViewById(R.id.b_iv_image)
            titleView = view.findViewById(R.id.item_text_view)
        }
    }

    /** One row per harmful app: its icon and name (the package when not installed); a tap opens its app details. */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val packageName = blockListApps[position]
        val context = holder.itemView.context
        val installed = androidx.datastore.preferences.b.D(context, packageName)
        holder.titleView.text = if (installed) androidx.datastore.preferences.b.w(context, packageName) else packageName
        val icon = if (installed) androidx.datastore.preferences.b.v(context, packageName) else null
        if (icon != null) holder.iconView.setImageBitmap(icon) else holder.iconView.setImageResource(R.drawable.ic_mb)
        val details = PermissionDetails("AppBlockListing", packageName)
        holder.itemView.setOnClickListener(ActionClickListener(0, details, this))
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
