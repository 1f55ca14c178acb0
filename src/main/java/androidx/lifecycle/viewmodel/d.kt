/*
 * A mutable extras map: construction copies another instance's a_3 entries, a reads a key with an
 * unchecked cast, and b stores one.
 */
package androidx.lifecycle.viewmodel

public class d : c {
    public constructor(i: Int) : this(androidx.lifecycle.viewmodel.a.b)

    public constructor(initialExtras: c) : super() {
        a_3.putAll(initialExtras.a_3)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> a(key: b<T>): T? = a_3[key] as T?

    public fun <T> b(key: b<T>, t: T?): Unit {
        a_3.put(key, t)
    }
}
