package androidx.room;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

/**
 * Stand-in for androidx.room.RoomSQLiteQuery (Room runtime): a query's SQL and its arguments, bound
 * when the query runs. Room pools these; here each acquire makes a new one and release drops the
 * arguments.
 */
public class RoomSQLiteQuery implements SupportSQLiteQuery, SupportSQLiteProgram {
    private final String mQuery;
    private final Object[] mArgs;

    private RoomSQLiteQuery(String query, int argumentCount) {
        mQuery = query;
        mArgs = new Object[argumentCount];
    }

    public static RoomSQLiteQuery acquire(String query, int argumentCount) {
        return new RoomSQLiteQuery(query, argumentCount);
    }

    @Override
    public String getSql() {
        return mQuery;
    }

    @Override
    public void bindTo(SupportSQLiteProgram statement) {
        for (int i = 0; i < mArgs.length; i++) {
            Object arg = mArgs[i];
            if (arg == null) {
                statement.bindNull(i + 1);
            } else if (arg instanceof Long) {
                statement.bindLong(i + 1, (Long) arg);
            } else {
                statement.bindString(i + 1, (String) arg);
            }
        }
    }

    @Override
    public void bindNull(int index) {
        mArgs[index - 1] = null;
    }

    @Override
    public void bindLong(int index, long value) {
        mArgs[index - 1] = value;
    }

    @Override
    public void bindString(int index, String value) {
        mArgs[index - 1] = value;
    }

    public void release() {
        java.util.Arrays.fill(mArgs, null);
    }
}
