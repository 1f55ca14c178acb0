package ai.syrovio.app.security.main.scan;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ScanState {

    public static boolean enabled = true;
    public static String statusMessage = "NOT_YET_START";

    /**
     * The lists are final, so they are filled and cleared in place and never swapped for new ones.
     */
    public static final ArrayList pendingList = new ArrayList<>();
    public static final ArrayList completedList = new ArrayList<>();
    public static final ArrayList ignoredList = new ArrayList<>();

    public static final ArrayList threatList = new ArrayList<>();
    public static final HashMap threatMap = new HashMap<>();
}
