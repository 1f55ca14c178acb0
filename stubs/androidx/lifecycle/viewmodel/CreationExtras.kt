// Stand-in for androidx.lifecycle.viewmodel.CreationExtras (lifecycle-viewmodel AAR): the extra
// arguments a factory gets; none are read in this tree, so only Empty is given.
package androidx.lifecycle.viewmodel

abstract class CreationExtras {
    object Empty : CreationExtras()
}
