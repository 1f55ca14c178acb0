// Stand-in for AndroidX androidx.cardview.widget.CardView: a frame holding the card's content.
package androidx.cardview.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class CardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    fun setCardBackgroundColor(color: Int) = setBackgroundColor(color)
}
