/*
 * Binds an AddParams object's five string fields into a prepared INSERT OR REPLACE on the
 * AddParamsEntity_v2 table.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class AddParamsInsertAdapter extends EntityInsertionAdapter {
  public AddParamsInsertAdapter(final AddParamsDaoImpl this$0, final RoomDatabase database) {
    super(database);
    // Stores the owning DAO. It is not read anywhere in this class.
    this.this$0 = this$0;
  }

  // Untyped entry point used by the base adapter; forwards to the typed binder.
  @Override
  public void bind(final SupportSQLiteStatement statement, final Object entity) {
    // Any argument that is not an AddParams fails here with ClassCastException.
    bind(statement, (AddParams) entity);
  }

  @Override
  public String createQuery() {
    // On a key conflict the old row is replaced rather than the insert failing. The column order
    // sets which getter fills each of the five placeholders.
    return "INSERT OR REPLACE INTO `AddParamsEntity_v2` (`C7F1F66C4B1E`,`C5E5E8684F13E2`,`D4E0FE794308B7`,`D4E0FE794308B4`,`D4E0FE794308B5`) VALUES (?,?,?,?,?)";
  }

  /**
   * Each null getter result becomes SQL NULL. For example, an object with only the rule id and
   * param id set yields NULL in placeholders 3 to 5.
   */
  public void bind(final SupportSQLiteStatement statement, final AddParams entity) {
    if (entity.getRuleid() == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.getRuleid());
    }
    if (entity.getParamid() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.getParamid());
    }
    if (entity.getAddpar1() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.getAddpar1());
    }
    if (entity.getAddpar2() == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.getAddpar2());
    }
    if (entity.getAddpar3() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.getAddpar3());
    }
  }

  final AddParamsDaoImpl this$0;
}
