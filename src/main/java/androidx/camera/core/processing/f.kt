/*
 * Hands a received result to a target chosen by mode a. Mode 0 forwards it to the consumer in b
 * and throws if none is set. Mode 1 passes it to b's K, substituting a value built from -3 when
 * the result is null. Other modes treat b as a key and deliver the result once to every consumer
 * queued under it.
 */
package androidx.camera.core.processing

import androidx.core.util.Consumer
import io.sentry.g3

import java.util.ArrayList

/** Consumer whose behaviour is selected by [a]; [b] holds the captured target. */
class f : Consumer<Any?> {
  @JvmField val a: Int
  @JvmField var b: Any?

  constructor() {
    a = 0
    b = null
  }

  constructor(b: Any?, a: Int) {
    this.a = a
    this.b = b
  }

  override fun accept(result: Any?) {
    when (a) {
      0 -> {
        val listener = b as Consumer<Any?>? ?: throw NullPointerException("Listener is not set.")
        listener.accept(result)
      }
      1 -> {
        val typedResult = result as androidx.core.provider.f?
        (b as g3).K(typedResult ?: androidx.core.provider.f(-3))
      }
      else -> {
        val typedResult = result as androidx.core.provider.f?

        val pendingCalls = synchronized(androidx.core.provider.g.c) {
          val pendingReplies = androidx.core.provider.g.d
          // Taking the list and removing it inside one lock lets only one call drain a key; a key
          // with no list makes accept return without calling anything.
          val calls = pendingReplies.get(b as String) as ArrayList<*>? ?: return
          pendingReplies.remove(b as String)
          calls
        }

        var i = 0
        while (i < pendingCalls.size) {
          (pendingCalls[i] as Consumer<Any?>).accept(typedResult)
          i++
        }
      }
    }
  }
}
