package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

/** Stand-in for androidx.room.EntityInsertionAdapter (Room runtime): binds one entity to its INSERT and runs it. */
public abstract class EntityInsertionAdapter<T> extends SharedSQLiteStatement {
    public EntityInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    protected abstract void bind(SupportSQLiteStatement statement, T entity);

    public final void insert(T entity) {
        final SupportSQLiteStatement stmt = acquire();
        try {
            bind(stmt, entity);
            stmt.executeInsert();
        } finally {
            release(stmt);
        }
    }
}
