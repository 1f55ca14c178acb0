/*
 * Wraps one of two static fragment calls with a string argument as a Runnable, chosen by action.
 */
package in.torvenor.sdk.gateway.ui;

public final class WebviewRunnable implements Runnable {
    public final int action;
    public final WebviewFragment fragment;
    public final String argument;

    public WebviewRunnable(WebviewFragment fragment, int action, String str) {
        this.action = action;
        this.fragment = fragment;
        this.argument = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                WebviewFragment.onUpiFailure(this.fragment, this.argument);
                return;
            // Any action other than 0, not only 1, goes to onSignComplete.
            default:
                WebviewFragment.onSignComplete(this.fragment, this.argument);
                return;
        }
    }
}
