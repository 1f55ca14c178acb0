package androidx.sqlite.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for androidx.sqlite.db.SupportSQLiteOpenHelper (androidx.sqlite, an interface there with
 * FrameworkSQLiteOpenHelper behind it): here one class over android.database.sqlite.SQLiteOpenHelper,
 * forwarding create/upgrade/open to its Callback.
 */
public class SupportSQLiteOpenHelper {
    private final SQLiteOpenHelper helper;
    private SupportSQLiteDatabase database;

    public SupportSQLiteOpenHelper(Context context, String name, Callback callback) {
        helper = new SQLiteOpenHelper(context, name, null, callback.version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                callback.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                callback.onOpen(wrap(db));
            }
        };
    }

    /**
     * Room's helper makes a new wrapper whenever the framework database differs from the one
     * already wrapped, while this stub keeps its first wrapper until close.
     */
    private synchronized SupportSQLiteDatabase wrap(SQLiteDatabase db) {
        if (database == null) {
            database = new SupportSQLiteDatabase(db);
        }
        return database;
    }

    public SupportSQLiteDatabase getWritableDatabase() {
        return wrap(helper.getWritableDatabase());
    }

    public void close() {
        helper.close();
        synchronized (this) {
            database = null;
        }
    }

    public abstract static class Callback {
        public final int version;

        public Callback(int version) {
            this.version = version;
        }

        public abstract void onCreate(SupportSQLiteDatabase db);

        public abstract void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion);

        public void onOpen(SupportSQLiteDatabase db) {
        }
    }
}
