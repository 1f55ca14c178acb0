// Stand-in for androidx.activity (AAR): androidx.activity.result.ActivityResultLauncher, what
// registerForActivityResult gives back; launch starts the contract's activity. Java, as in AndroidX,
// so that Kotlin callers see its input as a platform type.
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);
}
