// Stand-in for androidx.vectordrawable's AnimatedVectorDrawableCompat (AAR): on API 24 and up the
// library inflates the platform's AnimatedVectorDrawable, so no drawable here is of this type.
package androidx.vectordrawable.graphics.drawable

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable

abstract class AnimatedVectorDrawableCompat : Drawable(), Animatable
