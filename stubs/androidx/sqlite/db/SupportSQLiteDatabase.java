package androidx.sqlite.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;
import android.os.CancellationSignal;

/**
 * Stand-in for androidx.sqlite.db.SupportSQLiteDatabase (androidx.sqlite, an interface there with
 * FrameworkSQLiteDatabase behind it): here one class over android.database.sqlite.SQLiteDatabase.
 */
public class SupportSQLiteDatabase {
    private final SQLiteDatabase db;

    public SupportSQLiteDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public SupportSQLiteStatement compileStatement(String sql) {
        return new Statement(db.compileStatement(sql));
    }

    public Cursor query(String sql) {
        return db.rawQuery(sql, null);
    }

    /** Runs the query with its arguments bound to the framework program, as FrameworkSQLiteDatabase does. */
    public Cursor query(SupportSQLiteQuery query, CancellationSignal signal) {
        return db.rawQueryWithFactory((database, driver, table, program) -> {
            query.bindTo(new Program(program));
            return new android.database.sqlite.SQLiteCursor(driver, table, program);
        }, query.getSql(), new String[0], null, signal);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    /**
     * The framework-backed program in androidx.sqlite also binds doubles and blobs and can clear
     * its bindings, while this stub binds only nulls, longs and strings.
     */
    private static class Program implements SupportSQLiteProgram {
        final SQLiteProgram program;

        Program(SQLiteProgram program) {
            this.program = program;
        }

        @Override
        public void bindNull(int index) {
            program.bindNull(index);
        }

        @Override
        public void bindLong(int index, long value) {
            program.bindLong(index, value);
        }

        @Override
        public void bindString(int index, String value) {
            program.bindString(index, value);
        }
    }

    /**
     * The framework-backed statement in androidx.sqlite also offers execute and single-value
     * queries, while this stub runs only inserts and update/delete statements.
     */
    private static final class Statement extends Program implements SupportSQLiteStatement {
        Statement(SQLiteStatement statement) {
            super(statement);
        }

        @Override
        public int executeUpdateDelete() {
            return ((SQLiteStatement) program).executeUpdateDelete();
        }

        @Override
        public long executeInsert() {
            return ((SQLiteStatement) program).executeInsert();
        }
    }
}
