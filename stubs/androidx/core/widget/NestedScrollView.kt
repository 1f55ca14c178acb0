// Stand-in for androidx.core's NestedScrollView (AAR): the platform's ScrollView.
package androidx.core.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

open class NestedScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs)
