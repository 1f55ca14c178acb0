// Stand-in for Material Components' progress indicators (Google's Maven only, not Maven Central):
// CircularProgressIndicator and LinearProgressIndicator, the platform's indeterminate and horizontal ProgressBar.
package com.google.android.material.progressindicator

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

open class CircularProgressIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs)

open class LinearProgressIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal)
