// Stand-in for androidx.databinding's runtime (AAR): the binding component, which the tree never gives.
package androidx.databinding;

public interface DataBindingComponent {
}
