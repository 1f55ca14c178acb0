// Stand-in for AndroidX RecyclerView (androidx.recyclerview.widget.RecyclerView): the members the
// app calls. The view lays its rows out one under another; setting an adapter, or any notify call
// of the adapter, runs a full binding pass (one view holder created and bound per item).
package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

open class RecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    var layoutManager: LayoutManager? = null

    private val observer = object : AdapterDataObserver() {
        override fun onChanged() = bindAll()
    }

    var adapter: Adapter<*>? = null
        set(value) {
            field?.unregisterObserver(observer)
            field = value
            value?.registerObserver(observer)
            bindAll()
        }

    /** The view holders of the last binding pass, one per item. */
    private val holders = ArrayList<ViewHolder>()

    fun findViewHolderForAdapterPosition(position: Int): ViewHolder? = holders.getOrNull(position)

    @Suppress("UNCHECKED_CAST")
    private fun bindAll() {
        removeAllViews()
        holders.clear()
        val adapter = adapter as Adapter<ViewHolder>? ?: return
        for (position in 0 until adapter.getItemCount()) {
            val holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position))
            holder.position = position
            adapter.onBindViewHolder(holder, position)
            holders.add(holder)
            addView(holder.itemView)
        }
    }

    abstract class LayoutManager

    abstract class ViewHolder(@JvmField val itemView: View) {
        internal var position: Int = NO_POSITION
        val adapterPosition: Int get() = position
        val bindingAdapterPosition: Int get() = position
        val absoluteAdapterPosition: Int get() = position
    }

    abstract class AdapterDataObserver {
        abstract fun onChanged()
    }

    abstract class Adapter<VH : ViewHolder> {
        private val observers = ArrayList<AdapterDataObserver>()

        abstract fun getItemCount(): Int
        abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH
        abstract fun onBindViewHolder(holder: VH, position: Int)
        open fun getItemViewType(position: Int): Int = 0

        internal fun registerObserver(observer: AdapterDataObserver) { observers.add(observer) }
        internal fun unregisterObserver(observer: AdapterDataObserver) { observers.remove(observer) }

        // Every change rebinds the whole list.
        fun notifyDataSetChanged() = observers.toList().forEach { it.onChanged() }
        fun notifyItemChanged(position: Int) = notifyDataSetChanged()
        fun notifyItemInserted(position: Int) = notifyDataSetChanged()
        fun notifyItemRemoved(position: Int) = notifyDataSetChanged()
        fun notifyItemRangeChanged(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
    }

    companion object {
        const val NO_POSITION = -1
    }
}
