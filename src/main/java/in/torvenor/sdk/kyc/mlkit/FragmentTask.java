/*
 * Runnable that calls one of three static fragment actions, chosen by the selector given at
 * construction, so one class can be posted for several jobs.
 */
package in.torvenor.sdk.kyc.mlkit;

public final class FragmentTask implements Runnable {
    public final int selector;
    public final TorvenorMLCameraFragment fragment;

    public FragmentTask(TorvenorMLCameraFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Selector 2 and every value other than 0 or 1 run runDeferredAction.
        switch (selector) {
            case 0:
                TorvenorMLCameraFragment.runPostedAction(fragment);
                return;
            case 1:
                TorvenorMLCameraFragment.runQueuedAction(fragment);
                return;
            default:
                TorvenorMLCameraFragment.runDeferredAction(fragment);
                return;
        }
    }
}
