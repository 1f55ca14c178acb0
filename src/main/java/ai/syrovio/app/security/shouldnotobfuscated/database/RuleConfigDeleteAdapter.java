/*
 * Reusable Room delete statement that removes rows matching both a rule id and a mobile session
 * id; callers bind them to placeholders 1 and 2.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class RuleConfigDeleteAdapter extends SharedSQLiteStatement {
  private final RuleConfigDaoImpl daoImpl;

  public RuleConfigDeleteAdapter(RuleConfigDaoImpl daoImpl, RoomDatabase __db) {
    super(__db);
    this.daoImpl = daoImpl;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM RuleConfigEntity WHERE ruleid=? and  MobileSessionID=?";
  }
}
