package okio;

import java.util.logging.Logger;

/**
 * Holds the Okio logger.
 */
public abstract class a0 {
    /**
     * The logger named "okio.Okio".
     */
    public static final Logger a = Logger.getLogger("okio.Okio");
}
