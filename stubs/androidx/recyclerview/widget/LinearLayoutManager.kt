// Stand-in for AndroidX androidx.recyclerview.widget.LinearLayoutManager: the vertical list layout
// that RecyclerView's stand-in always uses.
package androidx.recyclerview.widget

import android.content.Context

open class LinearLayoutManager(val context: Context) : RecyclerView.LayoutManager()
