/*
 * Routes clicks on fragment views to one of four static handlers on TorvenorMLCameraFragment. One
 * listener class serves several views, told apart by the selector given at construction.
 */
package in.torvenor.sdk.kyc.mlkit;

import android.view.View;

public final class FragmentClickHandler implements View.OnClickListener {
    public final int selector;
    public final TorvenorMLCameraFragment fragment;

    public FragmentClickHandler(TorvenorMLCameraFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Selectors 0, 1 and 2 pick the first three handlers. Any other value, including
        // negatives, falls to onActionClicked.
        switch (selector) {
            case 0:
                TorvenorMLCameraFragment.onViewClicked(fragment, view);
                return;
            case 1:
                TorvenorMLCameraFragment.onButtonClicked(fragment, view);
                return;
            case 2:
                TorvenorMLCameraFragment.onControlClicked(fragment, view);
                return;
            default:
                TorvenorMLCameraFragment.onActionClicked(fragment, view);
                return;
        }
    }
}
