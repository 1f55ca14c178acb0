/*
 * Single Play services task listener that forwards results to a Kotlin callback. Failures always
 * go to TaskExtKt.deliverFailure, whatever kind is. Successes go to TaskExtKt.deliverSuccess when
 * kind is 0 and to WorkflowFragment.deliverTaskResult for any other kind.
 */
package in.torvenor.sdk.kyc.mlkit;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import in.torvenor.sdk.kyc.workflow.ui.WorkflowFragment;

import kotlin.jvm.functions.Function1;

public final class TaskCompletionHandler implements OnSuccessListener, OnFailureListener {
    public final int kind;
    public final Function1 callback;

    public TaskCompletionHandler(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception exc) {
        TaskExtKt.deliverFailure(callback, exc);
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object obj) {
        switch (kind) {
            case 0:
                TaskExtKt.deliverSuccess(obj, callback);
                return;
            default:
                WorkflowFragment.deliverTaskResult(obj, callback);
                return;
        }
    }
}
