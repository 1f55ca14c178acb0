// Stand-in for androidx.databinding's runtime (AAR): told when a two-way bound view's value changes.
package androidx.databinding;

public interface InverseBindingListener {
    void onChange();
}
