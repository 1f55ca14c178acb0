// Stand-in for androidx.core's core-ktx (AAR): String.toUri().
package androidx.core.net

import android.net.Uri

inline fun String.toUri(): Uri = Uri.parse(this)
