/*
 * Binds a RuleConfig's six string fields into a prepared INSERT OR REPLACE on the AdaptiveEntity
 * table, for use by AdaptiveDaoImpl when saving.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class AdaptiveEntityInsertAdapter extends EntityInsertionAdapter {
  public AdaptiveEntityInsertAdapter(final AdaptiveDaoImpl this$0,
      final RoomDatabase database) {
    super(database);
    // Stores the owning DAO. Nothing in this class reads it.
    this.this$0 = this$0;
  }

  // Untyped entry point used by the base adapter; forwards to the typed binder.
  @Override
  public void bind(final SupportSQLiteStatement statement, final Object entity) {
    // Throws ClassCastException if handed anything other than a RuleConfig.
    bind(statement, (RuleConfig) entity);
  }

  @Override
  public String createQuery() {
    // A row whose key conflicts with an existing one replaces it instead of failing. The column
    // order here fixes which placeholder index each getter fills in bind.
    return "INSERT OR REPLACE INTO `AdaptiveEntity` (`E7F1F66C6B1E`,`F6EBF46D4B0EEF579C4FE8CDB9CA1DED`,`ECE1E9444709F559954B`,`FBEBD76C5109E75F97`,`E1EDF76C721FF4519D4A`,`F6EBF46D4B0EEF579C4FE8D4B5CD02E9F802`) VALUES (?,?,?,?,?,?)";
  }

  /**
   * Null fields are bound as SQL NULL, not as empty strings. Index 1 holds the rule id and index 6
   * the conditional message, matching the column list in createQuery.
   */
  public void bind(final SupportSQLiteStatement statement, final RuleConfig entity) {
    if (entity.getRuleId() == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.getRuleId());
    }
    if (entity.getConditionalTitle() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.getConditionalTitle());
    }
    if (entity.getYesMessage() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.getYesMessage());
    }
    if (entity.getNoMessage() == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.getNoMessage());
    }
    if (entity.getTimePeriod() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.getTimePeriod());
    }
    if (entity.getConditionalMessage() == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, entity.getConditionalMessage());
    }
  }

  final AdaptiveDaoImpl this$0;
}
