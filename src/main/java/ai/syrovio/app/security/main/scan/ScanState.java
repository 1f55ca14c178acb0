/*
 * Process-wide scan state kept in static fields: an enabled flag, a status string that starts as
 * NOT_YET_START, and final but mutable rule collections that every reader and writer shares as the
 * same instances.
 */
package ai.syrovio.app.security.main.scan;

import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class ScanState {

    public static boolean enabled = true;
    public static String statusMessage = "NOT_YET_START";

    public static final ArrayList<RuleItem> pendingList = new ArrayList<>();
    public static final ArrayList<RuleItem> completedList = new ArrayList<>();
    public static final ArrayList<RuleItem> ignoredList = new ArrayList<>();

    public static final ArrayList<RuleItem> threatList = new ArrayList<>();
    public static final HashMap threatMap = new HashMap<>();
}
