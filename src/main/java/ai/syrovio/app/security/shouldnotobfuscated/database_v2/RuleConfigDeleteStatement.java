/*
 * Holds one reusable DELETE on RuleConfigEntity_v2 that removes rows matching both the rule id
 * column and the column bound from getMobileSessionID on insert.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class RuleConfigDeleteStatement extends SharedSQLiteStatement {
  final RuleConfigDaoImpl2 daoImpl;

  public RuleConfigDeleteStatement(RuleConfigDaoImpl2 dao, RoomDatabase database) {
    super(database);
    daoImpl = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM RuleConfigEntity_v2 WHERE C7F1F66C4B1E=? and  D8EBF8604E1FD55D815DEDF6BEF735=?";
  }
}
