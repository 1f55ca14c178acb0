// Stand-in for Material Components' MaterialButton (Google's Maven only, not Maven Central): the platform's Button.
package com.google.android.material.button

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

open class MaterialButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Button(context, attrs)
