// Stand-in for androidx.lifecycle's LiveData, MutableLiveData and Observer (lifecycle-livedata
// AARs): a value holder whose observers get each new value on the main thread while their owner is
// started, and the latest one when it starts again; observers go when their owner is destroyed.
package androidx.lifecycle

import android.os.Handler
import android.os.Looper

fun interface Observer<T> {
    fun onChanged(value: T)
}

abstract class LiveData<T> {
    private var data: Any? = NOT_SET
    private var version = 0

    constructor()

    constructor(value: T) {
        data = value
        version = 1
    }
    private val observers = LinkedHashMap<Observer<in T>, Wrapper>()

    private inner class Wrapper(val observer: Observer<in T>, val owner: LifecycleOwner?) : LifecycleEventObserver {
        var lastVersion = 0
        fun active() = owner == null || owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (source.lifecycle.currentState == Lifecycle.State.DESTROYED) removeObserver(observer)
            else dispatch(this)
        }
    }

    open var value: T?
        @Suppress("UNCHECKED_CAST")
        get() = if (data === NOT_SET) null else data as T?
        protected set(value) {
            check(Looper.myLooper() == Looper.getMainLooper()) { "Cannot invoke setValue on a background thread" }
            data = value
            version++
            observers.values.toList().forEach { dispatch(it) }
        }

    private fun dispatch(wrapper: Wrapper) {
        if (data === NOT_SET || !wrapper.active() || wrapper.lastVersion >= version) return
        wrapper.lastVersion = version
        @Suppress("UNCHECKED_CAST")
        wrapper.observer.onChanged(data as T)
    }

    fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Unlike the library, there is no main-thread check, and an observer already added under
        // another owner is ignored instead of throwing.
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED || observers.containsKey(observer)) return
        val wrapper = Wrapper(observer, owner)
        observers[observer] = wrapper
        owner.lifecycle.addObserver(wrapper)
    }

    fun observeForever(observer: Observer<in T>) {
        if (observers.containsKey(observer)) return
        val wrapper = Wrapper(observer, null)
        observers[observer] = wrapper
        dispatch(wrapper)
    }

    fun removeObserver(observer: Observer<in T>) {
        val wrapper = observers.remove(observer) ?: return
        wrapper.owner?.lifecycle?.removeObserver(wrapper)
    }

    /**
     * Each post is delivered, unlike the library, where posts made before the pending one runs
     * collapse into the last value.
     */
    protected open fun postValue(value: T) {
        Handler(Looper.getMainLooper()).post { this.value = value }
    }

    private companion object {
        val NOT_SET = Any()
    }
}

open class MutableLiveData<T> : LiveData<T> {
    constructor() : super()
    constructor(value: T) : super(value)

    public override var value: T?
        get() = super.value
        set(value) {
            super.value = value
        }

    public override fun postValue(value: T) = super.postValue(value)
}
