package androidx.room;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

/**
 * Stand-in for androidx.room.RoomDatabase (Room runtime): the database a generated _Impl extends,
 * with its open helper, transactions and open callbacks. mDatabase, mCallbacks and
 * internalInitInvalidationTracker are protected in Room; public here, because a Kotlin open
 * callback of the tree reads them from outside the class.
 */
public abstract class RoomDatabase {
    public volatile SupportSQLiteDatabase mDatabase;

    public List<Callback> mCallbacks;

    private SupportSQLiteOpenHelper mOpenHelper;

    /** Called by the _Impl once with its open helper. */
    protected void init(SupportSQLiteOpenHelper openHelper) {
        mOpenHelper = openHelper;
    }

    public SupportSQLiteOpenHelper getOpenHelper() {
        return mOpenHelper;
    }

    public void close() {
        mOpenHelper.close();
    }

    /** Room starts its invalidation tracker here; nothing in the tree observes tables, so there is none. */
    public void internalInitInvalidationTracker(SupportSQLiteDatabase db) {
    }

    /** Room rejects blocking calls inside a suspending transaction; this stand-in has no suspending transactions. */
    public void assertNotSuspendingTransaction() {
    }

    public Cursor query(SupportSQLiteQuery query, CancellationSignal signal) {
        return mOpenHelper.getWritableDatabase().query(query, signal);
    }

    public SupportSQLiteStatement compileStatement(String sql) {
        return mOpenHelper.getWritableDatabase().compileStatement(sql);
    }

    public void beginTransaction() {
        mOpenHelper.getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        mOpenHelper.getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        mOpenHelper.getWritableDatabase().endTransaction();
    }

    /** Deletes every row of every table of this database. */
    public abstract void clearAllTables();

    public abstract static class Callback {
        public void onCreate(SupportSQLiteDatabase db) {
        }

        public void onOpen(SupportSQLiteDatabase db) {
        }
    }
}
