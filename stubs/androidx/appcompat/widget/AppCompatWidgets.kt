// Stand-in for androidx.appcompat (AAR): the widgets AppCompatTextView, AppCompatImageView and
// LinearLayoutCompat (and AppCompatImageButton), here the platform's TextView, ImageView, LinearLayout (and ImageButton).
package androidx.appcompat.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

open class AppCompatTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs)

open class AppCompatImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs)

open class LinearLayoutCompat @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs)

open class AppCompatImageButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.widget.ImageButton(context, attrs)
