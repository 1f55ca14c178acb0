// Stand-in for androidx.fragment's FragmentContainerView (AAR): a FrameLayout that a fragment's view is put in.
package androidx.fragment.app

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class FragmentContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
