// Stand-in for Material Components' TextInputEditText (Google's Maven only, not Maven Central): the platform's EditText.
package com.google.android.material.textfield

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

open class TextInputEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditText(context, attrs)
