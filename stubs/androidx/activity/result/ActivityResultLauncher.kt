// Stand-in for androidx.activity (AAR): androidx.activity.result.ActivityResultLauncher, what
// registerForActivityResult gives back; launch starts the contract's activity.
package androidx.activity.result

abstract class ActivityResultLauncher<I> {
    abstract fun launch(input: I)
}
