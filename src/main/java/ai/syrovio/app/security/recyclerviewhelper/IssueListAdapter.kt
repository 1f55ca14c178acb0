package ai.syrovio.app.security.recyclerviewhelper

import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selmedor.origin.R
import androidx.recyclerview.widget.RecyclerView

/** List of open findings in the issue dialog of the new UI. */
class IssueListAdapter(@JvmField val issues: ArrayList<ThreatInfo>) : RecyclerView.Adapter<ItemViewHolder>() {

    val tag: String = "IssueListAdapter"

    /** The rows, as the info listener reads them. */
    val items: List<Any> get() = issues

    /** Removes the finding at [position] once the user fixed or skipped it. */
    fun removeItem(position: Int, threat: ThreatInfo) {
        if (position !in issues.indices || issues[position].vulnerabilityCode != threat.vulnerabilityCode) return
        issues.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, issues.size)
    }

    /** Shrunk names of the notify calls that callers use. */
    fun c() = notifyDataSetChanged()
    fun d(position: Int, count: Int) = notifyItemRangeChanged(position, count)

    override fun getItemCount(): Int = issues.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.app_list_alert_item_view, parent, false)
        return ItemViewHolder(view).apply {
            iconView = view.findViewById(R.id.b_iv_image)
            titleView = view.findViewById(R.id.item_text_view)
        }
    }

    /** One row per finding: its title; a tap shows its details. */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val threat = issues[position]
        holder.titleView.text = threat.shortDescription
        holder.iconView.visibility = View.GONE
        holder.itemView.setOnClickListener(ActionClickListener(threat, 0))
    }

    companion object {
        @JvmStatic var instance: IssueListAdapter? = null
    }
}
