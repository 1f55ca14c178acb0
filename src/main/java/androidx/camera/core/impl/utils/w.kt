/*
 * A k0 subclass that follows one replaceable source: b swaps the source, getValue reads the
 * current source or falls back to the constructor value, and onActive and onInactive attach or
 * detach every j0 kept in map a.
 */
package androidx.camera.core.impl.utils

import androidx.arch.core.internal.f
import androidx.camera.core.impl.p1
import androidx.lifecycle.j0
import androidx.lifecycle.k0

import ai.syrovio.app.security.main.c0

class w(b: Any?) : k0<Any?>() {
    @JvmField var d: k0<*>? = null
    @JvmField var a = f<k0<*>, j0<Any?>>()
    @JvmField val b: Any? = b
    @JvmField val c: c0 = c0(14)
    @JvmField val e: Any? = b

    fun b(liveDataSource: k0<*>) {
        val current = d
        if (current != null) {
            // Before switching, the old source's entry is taken out of a and its observer
            // detached, so the replaced source stops feeding this object.
            a.d(current)?.also { it.a.removeObserver(it) }
        }
        d = liveDataSource
        androidx.datastore.preferences.b.O(p1(2, this, liveDataSource))
    }

    override fun getValue(): Any? {
        val current = d
        return if (current == null) {
            // Until b() is first called, getValue returns the constructor argument.
            b
        } else {
            current.value
        }
    }

    public override fun onActive() {
        for (entry in a) {
            // Each j0 holds its own source in field a, so every observer is attached to its own
            // source rather than to this object.
            entry.value.a.observeForever(entry.value)
        }
    }

    public override fun onInactive() {
        for (entry in a) {
            entry.value.a.removeObserver(entry.value)
        }
    }
}
