package ai.syrovio.app.security.shouldnotobfuscated.database;

import androidx.room.o;
import androidx.room.u;

public final class RuleConfigDeleteAdapter extends u {
  private final RuleConfigDaoImpl daoImpl;

  public RuleConfigDeleteAdapter(RuleConfigDaoImpl daoImpl, o __db) {
    super(__db);
    this.daoImpl = daoImpl;
  }

  @Override
  public String createQuery() {
    // Deletes only rows matching both values; the first placeholder is the ruleid and the second
    // is the session id.
    return "DELETE FROM RuleConfigEntity WHERE ruleid=? and  MobileSessionID=?";
  }
}
