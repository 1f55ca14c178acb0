// Stand-in for androidx.databinding's runtime (AAR): the base of the generated binding classes.
// mapBindings finds the layout's views by their binding tags (layout/..._0 at the root, binding_N
// inside) and by the ids that the binding names; an observable registered under a local field slot
// tells onFieldChange of its changes, and a change that counts runs executeBindings on the main
// thread, as the library's rebind does. A LiveData registered under a slot does the same while the
// binding's lifecycle owner is started; an included layout's root (tagged layout/<name>_0) is bound
// by its own binding, stored in the slot that the includes name.
// mapBindings and setRootTag are public here, as the KYC offline module's mapper builds the share-code binding itself.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding extends BaseObservable {
    private final View mRoot;
    private final Observable[] mObservables;
    private final Observable.OnPropertyChangedCallback[] mCallbacks;
    private boolean mPendingRebind;
    private final Object[] mLiveData;
    private final androidx.lifecycle.Observer<?>[] mLiveDataObservers;
    private androidx.lifecycle.LifecycleOwner mLifecycleOwner;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs even while the root is detached from its window; the library's runnable waits for the
     * root to attach first.
     */
    final Runnable mRebindRunnable = () -> {
        synchronized (this) {
            mPendingRebind = false;
        }
        executePendingBindings();
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
        mObservables = new Observable[localFieldCount];
        mCallbacks = new Observable.OnPropertyChangedCallback[localFieldCount];
        mLiveData = new Object[localFieldCount];
        mLiveDataObservers = new androidx.lifecycle.Observer<?>[localFieldCount];
    }

    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
        for (int i = 0; i < mLiveData.length; i++) {
            if (mLiveData[i] != null) observe(i, (androidx.lifecycle.LiveData<?>) mLiveData[i]);
        }
    }

    public androidx.lifecycle.LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    @SuppressWarnings("unchecked")
    protected boolean updateLiveDataRegistration(int localFieldId, androidx.lifecycle.LiveData<?> liveData) {
        androidx.lifecycle.LiveData<Object> old = (androidx.lifecycle.LiveData<Object>) mLiveData[localFieldId];
        if (old == liveData) return false;
        if (old != null) old.removeObserver((androidx.lifecycle.Observer<Object>) mLiveDataObservers[localFieldId]);
        mLiveData[localFieldId] = liveData;
        if (liveData != null && mLifecycleOwner != null) observe(localFieldId, liveData);
        return true;
    }

    @SuppressWarnings("unchecked")
    private void observe(int localFieldId, androidx.lifecycle.LiveData<?> liveData) {
        if (mLiveDataObservers[localFieldId] != null) liveData.removeObserver((androidx.lifecycle.Observer<Object>) mLiveDataObservers[localFieldId]);
        androidx.lifecycle.Observer<Object> observer = value -> {
            if (onFieldChange(localFieldId, liveData, 0)) requestRebind();
        };
        mLiveDataObservers[localFieldId] = observer;
        ((androidx.lifecycle.LiveData<Object>) liveData).observe(mLifecycleOwner, observer);
    }

    /**
     * Empty here, so an included binding does not hand its rebinds to the outer binding as it does
     * in the library.
     */
    protected void setContainedBinding(ViewDataBinding binding) {
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executePendingBindings();
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /** Runs the pending bindings now, on the calling thread. */
    public void executePendingBindings() {
        // Unlike the library, this neither hands off to a containing binding nor guards against
        // being re-entered during executeBindings.
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /**
     * Posts to a main-looper Handler whatever the lifecycle owner's state; the library skips the
     * rebind while the owner is below STARTED and posts a Choreographer frame callback.
     */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) return;
            mPendingRebind = true;
        }
        mHandler.post(mRebindRunnable);
    }

    public void setRootTag(View view) {
        view.setTag(this);
    }

    protected boolean updateRegistration(int localFieldId, Observable observable) {
        Observable old = mObservables[localFieldId];
        if (old == observable) return false;
        if (old != null) old.removeOnPropertyChangedCallback(mCallbacks[localFieldId]);
        mObservables[localFieldId] = observable;
        if (observable == null) return true;
        // A strong callback: the observable keeps this binding reachable, where the library's weak
        // listeners do not.
        Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (onFieldChange(localFieldId, sender, propertyId)) requestRebind();
            }
        };
        mCallbacks[localFieldId] = callback;
        observable.addOnPropertyChangedCallback(callback);
        return true;
    }

    protected static boolean safeUnbox(Boolean value) {
        return value != null && value;
    }

    protected static int safeUnbox(Integer value) {
        return value == null ? 0 : value;
    }

    public static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        String tagText = tag instanceof String ? (String) tag : null;
        int index = -1;
        if (isRoot && tagText != null && tagText.startsWith("layout")) {
            index = 0;
        } else if (tagText != null && tagText.startsWith("binding_")) {
            index = Integer.parseInt(tagText.substring("binding_".length()));
        } else if (view.getId() != View.NO_ID && viewsWithIds != null) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            String[] included = includes != null && index >= 0 && index < includes.layouts.length ? includes.layouts[index] : null;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                int j = -1;
                for (int k = 0; included != null && k < included.length; k++) {
                    if (("layout/" + included[k] + "_0").equals(child.getTag())) j = k;
                }
                if (j >= 0) {
                    bindings[includes.indexes[index][j]] = DataBindingUtil.bind(child, includes.layoutIds[index][j]);
                } else {
                    mapBindings(child, bindings, includes, viewsWithIds, false);
                }
            }
        }
    }

    protected static <T extends ViewDataBinding> T bind(Object bindingComponent, View root, int layoutId) {
        return DataBindingUtil.bind(root, layoutId);
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                     boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent);
    }

    /** The layouts that a binding includes, by the slot of the view that holds them: their names, slots and ids. */
    protected static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }
    }
}
