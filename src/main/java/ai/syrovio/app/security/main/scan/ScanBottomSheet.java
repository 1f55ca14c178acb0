/*
 * Abstract bottom-sheet subclass that adds no members of its own.
 */
package ai.syrovio.app.security.main.scan;

public abstract class ScanBottomSheet extends com.google.android.material.bottomsheet.i {
}
