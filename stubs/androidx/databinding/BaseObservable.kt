// Stand-in for androidx.databinding's runtime (AAR): BaseObservable, ObservableField,
// ObservableBoolean, ObservableInt and ObservableArrayList. A value's change is told to each
// OnPropertyChangedCallback through the CallbackRegistry of databinding-common; the list keeps no
// list callbacks (the tree adds none).
package androidx.databinding

import java.io.Serializable

open class BaseObservable : Observable {
    @Transient
    private var callbacks: CallbackRegistry<Observable.OnPropertyChangedCallback, Observable, Unit>? = null

    @Synchronized
    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        val registry = callbacks ?: CallbackRegistry(object : CallbackRegistry.NotifierCallback<Observable.OnPropertyChangedCallback, Observable, Unit>() {
            override fun onNotifyCallback(callback: Observable.OnPropertyChangedCallback, sender: Observable, arg: Int, arg2: Unit?) =
                callback.onPropertyChanged(sender, arg)
        }).also { callbacks = it }
        registry.add(callback)
    }

    @Synchronized
    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        callbacks?.remove(callback)
    }

    fun notifyChange() {
        synchronized(this) { callbacks }?.notifyCallbacks(this, 0, null)
    }

    fun notifyPropertyChanged(fieldId: Int) {
        synchronized(this) { callbacks }?.notifyCallbacks(this, fieldId, null)
    }
}

open class ObservableField<T>() : BaseObservable(), Serializable {
    private var value: T? = null

    /**
     * The library also has a constructor taking observables this field depends on.
     */
    constructor(value: T) : this() {
        this.value = value
    }

    fun get(): T? = value

    fun set(value: T?) {
        // Kotlin's != calls equals, so an equal but distinct value is neither stored nor notified;
        // the library's Java set compares references.
        if (value != this.value) {
            this.value = value
            notifyChange()
        }
    }
}

class ObservableBoolean(private var value: Boolean = false) : BaseObservable(), Serializable {
    fun get(): Boolean = value

    fun set(value: Boolean) {
        if (value != this.value) {
            this.value = value
            notifyChange()
        }
    }
}

class ObservableInt(private var value: Int = 0) : BaseObservable(), Serializable {
    fun get(): Int = value

    fun set(value: Int) {
        if (value != this.value) {
            this.value = value
            notifyChange()
        }
    }
}

class ObservableArrayList<T> : ArrayList<T>()
