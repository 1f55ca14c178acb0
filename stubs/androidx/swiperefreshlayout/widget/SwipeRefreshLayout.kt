// Stand-in for androidx.swiperefreshlayout (AAR): SwipeRefreshLayout as a FrameLayout that holds
// its content, whether it is refreshing, and the listener that a pull (here: refresh()) calls
// while it is enabled.
package androidx.swiperefreshlayout.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class SwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private var listener: OnRefreshListener? = null

    var isRefreshing: Boolean = false

    fun interface OnRefreshListener {
        fun onRefresh()
    }

    fun setOnRefreshListener(listener: OnRefreshListener?) {
        this.listener = listener
    }

    /** The user's pull: shows refreshing and calls the listener, only while the layout is enabled. */
    fun refresh() {
        if (!isEnabled) return
        isRefreshing = true
        listener?.onRefresh()
    }
}
