/*
 * Maps one value by mode a. Modes 1, 6 and 8 turn an enum into its ordinal, and modes 2, 7 and the
 * default turn an ordinal back into the entry. Modes 3 and 4 read a field from d1's b. Mode 5 adds
 * three required elements to a descriptor builder. Mode 0 ignores its input and returns h.b.
 */
package androidx.camera.lifecycle

import com.bbflight.background_downloader.d1
import com.bbflight.background_downloader.f0
import com.bbflight.background_downloader.h4
import com.bbflight.background_downloader.j5

import kotlinx.serialization.internal.b0
import kotlinx.serialization.internal.z0

/** Function whose mapping is selected by [a]. */
class g(@JvmField val a: Int) : (Any?) -> Any? {
  override fun invoke(value: Any?): Any? {
    return when (a) {
      0 -> {
        value as Void?
        h.b
      }
      1 -> (value as f0).ordinal
      2 -> {
        val index = value as Int
        // first throws NoSuchElementException when no entry has that ordinal, so out-of-range
        // indexes fail.
        f0.entries.first { it.ordinal == index }
      }
      3 -> (value as d1).b.t
      4 -> (value as d1).b.w
      5 -> {
        val builder = value as kotlinx.serialization.descriptors.a
        val stringDescriptor = z0.b
        builder.a("type", stringDescriptor, emptyList(), false)
        builder.a("httpResponseCode", b0.b, emptyList(), false)
        builder.a("description", stringDescriptor, emptyList(), false)
        Unit
      }
      6 -> (value as h4).ordinal
      7 -> {
        val index = value as Int
        h4.entries.first { it.ordinal == index }
      }
      8 -> (value as j5).ordinal
      else -> {
        val index = value as Int
        j5.entries.first { it.ordinal == index }
      }
    }
  }
}
