// Stand-in for androidx.core's core-ktx (AAR): View.isVisible and View.isGone; ViewCompat's background tint.
package androidx.core.view

import android.view.View

inline var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }

inline var View.isGone: Boolean
    get() = visibility == View.GONE
    set(value) {
        visibility = if (value) View.GONE else View.VISIBLE
    }

object ViewCompat {
    @JvmStatic
    fun setBackgroundTintList(view: View, tintList: android.content.res.ColorStateList?) {
        view.backgroundTintList = tintList
    }
}
