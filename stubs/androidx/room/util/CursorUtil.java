package androidx.room.util;

import android.database.Cursor;

/** Stand-in for androidx.room.util.CursorUtil (Room runtime). */
public final class CursorUtil {
    private CursorUtil() {
    }

    /**
     * Room also tries the column name wrapped in backticks, and this stub does not.
     */
    public static int getColumnIndexOrThrow(Cursor c, String name) {
        return c.getColumnIndexOrThrow(name);
    }
}
