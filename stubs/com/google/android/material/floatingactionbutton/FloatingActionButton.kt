// Stand-in for Material Components (AAR): FloatingActionButton, the platform's ImageButton with its
// background tint, shown or hidden (hide() makes it GONE, without the animation).
package com.google.android.material.floatingactionbutton

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton

open class FloatingActionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageButton(context, attrs) {

    fun setSupportBackgroundTintList(tint: ColorStateList?) {
        backgroundTintList = tint
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}
