package androidx.sqlite.db;

/** Stand-in for androidx.sqlite.db.SupportSQLiteStatement (androidx.sqlite): a compiled write statement. */
public interface SupportSQLiteStatement extends SupportSQLiteProgram {
    int executeUpdateDelete();

    long executeInsert();
}
