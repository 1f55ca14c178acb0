// Stand-in for Material Components' TextInputLayout (Google's Maven only, not Maven Central): a
// vertical LinearLayout around its field that keeps the error text it shows while errors are enabled
// (a text enables them; an empty one hides the error).
package com.google.android.material.textfield

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class TextInputLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    var isErrorEnabled = false

    var error: CharSequence? = null
        get() = if (isErrorEnabled) field else null
        set(value) {
            if (!value.isNullOrEmpty()) isErrorEnabled = true
            field = if (value.isNullOrEmpty()) null else value
        }

    init {
        orientation = VERTICAL
    }
}
