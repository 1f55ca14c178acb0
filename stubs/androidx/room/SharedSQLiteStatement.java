package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for androidx.room.SharedSQLiteStatement (Room runtime): one compiled statement per
 * subclass, reused while no other caller holds it.
 */
public abstract class SharedSQLiteStatement {
    private final AtomicBoolean mLock = new AtomicBoolean(false);
    private final RoomDatabase mDatabase;
    private volatile SupportSQLiteStatement mStmt;

    public SharedSQLiteStatement(RoomDatabase database) {
        mDatabase = database;
    }

    protected abstract String createQuery();

    /**
     * Room's acquire first asserts that it is off the main thread unless main-thread queries are
     * allowed, and this stub skips that check.
     */
    public SupportSQLiteStatement acquire() {
        if (!mLock.compareAndSet(false, true)) {
            return mDatabase.compileStatement(createQuery());
        }
        if (mStmt == null) {
            mStmt = mDatabase.compileStatement(createQuery());
        }
        return mStmt;
    }

    public void release(SupportSQLiteStatement statement) {
        if (statement == mStmt) {
            mLock.set(false);
        }
    }
}
