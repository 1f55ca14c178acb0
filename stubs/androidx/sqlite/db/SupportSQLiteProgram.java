package androidx.sqlite.db;

/** Stand-in for androidx.sqlite.db.SupportSQLiteProgram (androidx.sqlite): binds arguments to a compiled program, 1-based. */
public interface SupportSQLiteProgram {
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindString(int index, String value);
}
