// Stand-in for Material Components' MaterialCardView (AAR): a card, the platform's FrameLayout.
package com.google.android.material.card

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class MaterialCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
