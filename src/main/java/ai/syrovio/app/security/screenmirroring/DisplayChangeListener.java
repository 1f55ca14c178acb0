/*
 * Display listener whose added, changed and removed callbacks are all empty, so registering it
 * reacts to no display events.
 */
package ai.syrovio.app.security.screenmirroring;

import android.hardware.display.DisplayManager;

public final class DisplayChangeListener implements DisplayManager.DisplayListener {

  @Override
  public final void onDisplayAdded(int displayId) {

  }

  @Override
  public final void onDisplayChanged(int displayId) {

  }

  @Override
  public final void onDisplayRemoved(int displayId) {

  }
}
