// Stand-in for Play services' com.google.android.gms.tasks.Task: the result of an asynchronous
// call. Listeners are posted to the main looper once the task is complete (at once if it already
// is), as Play services does; under Robolectric they run when the main looper idles.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    /** The result; throws IllegalStateException before completion, RuntimeExecutionException after a failure. */
    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
