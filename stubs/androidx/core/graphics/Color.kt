// Stand-in for androidx.core's core-ktx (AAR): String.toColorInt, the platform's colour parse.
package androidx.core.graphics

import android.graphics.Color

fun String.toColorInt(): Int = Color.parseColor(this)
