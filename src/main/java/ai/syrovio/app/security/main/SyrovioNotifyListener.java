/*
 * Single-method callback interface that hands a View to its implementer.
 */
package ai.syrovio.app.security.main;

import android.view.View;

public interface SyrovioNotifyListener {

    void onAppSyrovioNotify(View dialog);
}
