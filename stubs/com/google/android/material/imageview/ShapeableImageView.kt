// Stand-in for Material Components' ShapeableImageView (AAR): the platform's ImageView, unshaped.
package com.google.android.material.imageview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class ShapeableImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs)
