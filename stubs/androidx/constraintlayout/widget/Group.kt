// Stand-in for AndroidX ConstraintLayout's Group and Guideline: helpers that take no room. The
// library's Group also sets its referenced views' visibility; no layout here names any.
package androidx.constraintlayout.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

open class Group @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)

open class Guideline @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
