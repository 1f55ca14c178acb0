package ai.syrovio.app.security.recyclerviewhelper

import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** List of open findings in the issue dialog of the new UI. */
class IssueListAdapter(@JvmField val issues: ArrayList<ThreatInfo>) : RecyclerView.Adapter<ItemViewHolder>() {

    val tag: String = "IssueListAdapter"

    /** The rows, as the info listener reads them. */
    val items: List<Any> get() = issues

    /** Removes the finding at [position] once the user fixed or skipped it. */
    fun removeItem(position: Int, threat: ThreatInfo) {
        TODO("issue 6")
    }

    /** Shrunk names of the notify calls that callers use. */
    fun c() = notifyDataSetChanged()
    fun d(position: Int, count: Int) = notifyItemRangeChanged(position, count)

    override fun getItemCount(): Int = issues.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        TODO("issue 6")
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        TODO("issue 6")
    }

    companion object {
        @JvmStatic var instance: IssueListAdapter? = null
    }
}
