package androidx.sqlite.db;

/** Stand-in for androidx.sqlite.db.SupportSQLiteQuery (androidx.sqlite): a query's SQL and its arguments. */
public interface SupportSQLiteQuery {
    String getSql();

    void bindTo(SupportSQLiteProgram statement);
}
