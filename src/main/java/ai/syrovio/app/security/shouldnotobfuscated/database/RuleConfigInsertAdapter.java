/*
 * Room insertion adapter that writes RuleConfigEntity rows with INSERT OR ABORT. A row that breaks
 * a key or unique constraint fails the statement and leaves the stored row untouched. createQuery
 * names twenty columns with twenty placeholders, and bind fills them from the entity's getters in
 * exactly that order. It differs from the ignore and replace adapters only in its conflict clause.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database;

import androidx.room.RoomDatabase;

public final class RuleConfigInsertAdapter extends androidx.room.EntityInsertionAdapter<RuleConfigEntity> {
  private final RuleConfigDaoImpl daoImpl;

  public RuleConfigInsertAdapter(RuleConfigDaoImpl daoImpl,
      RoomDatabase __db) {
    super(__db);
    this.daoImpl = daoImpl;
  }

  @Override
  public String createQuery() {
    // Column order fixes the placeholder indexes used by bind, from ruleid at 1 to MobileSessionID
    // at 20; adding a column means adding a placeholder and shifting every later index.
    return "INSERT OR ABORT INTO `RuleConfigEntity` (`ruleid`,`ChannelId`,`Classname`,`ClientId`,`Command`,`CustId`,`Methodname`,`Msg`,`ParentFlag`,`Response`,`RuleRequestId`,`RulesResult`,`Title`,`CallbackFlag`,`Result`,`RuleAction`,`MapperId`,`ThreatDateAndTime`,`ThreatDetectedFlag`,`MobileSessionID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, RuleConfigEntity entity) {
    // Numeric columns are bound with bindLong and no null check; if one of these getters returned
    // a boxed null, unboxing would throw.
    statement.bindLong(1, entity.getRuleid());
    statement.bindLong(2, entity.getChannelId());
    // Each nullable string column binds NULL when its getter returns null and the string
    // otherwise, at the same index.
    if (entity.getClassname() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.getClassname());
    }
    statement.bindLong(4, entity.getClientId());
    if (entity.getCommand() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.getCommand());
    }
    statement.bindLong(6, entity.getCustId());
    if (entity.getMethodname() == null) {
      statement.bindNull(7);
    } else {
      statement.bindString(7, entity.getMethodname());
    }
    if (entity.getMsg() == null) {
      statement.bindNull(8);
    } else {
      statement.bindString(8, entity.getMsg());
    }
    if (entity.getParentflag() == null) {
      statement.bindNull(9);
    } else {
      statement.bindString(9, entity.getParentflag());
    }
    // Booleans are stored as 1/0, null stays null
    final Integer _tmp = entity.getResponse() == null ? null : (entity.getResponse().booleanValue() ? 1 : 0);
    if (_tmp == null) {
      statement.bindNull(10);
    } else {
      statement.bindLong(10, _tmp.intValue());
    }
    statement.bindLong(11, entity.getRuleRequestId());
    // RulesResult goes through the same conversion at index 12; for example, FALSE becomes 0.
    final Integer _tmp_1 = entity.getRulesResult() == null ? null : (entity.getRulesResult().booleanValue() ? 1 : 0);
    if (_tmp_1 == null) {
      statement.bindNull(12);
    } else {
      statement.bindLong(12, _tmp_1.intValue());
    }
    if (entity.getTitle() == null) {
      statement.bindNull(13);
    } else {
      statement.bindString(13, entity.getTitle());
    }
    statement.bindLong(14, entity.getCallbackFlag());
    if (entity.getResult() == null) {
      statement.bindNull(15);
    } else {
      statement.bindString(15, entity.getResult());
    }
    if (entity.getRuleaction() == null) {
      statement.bindNull(16);
    } else {
      statement.bindString(16, entity.getRuleaction());
    }
    statement.bindLong(17, entity.getMapperId());
    if (entity.getThreatDateAndTime() == null) {
      statement.bindNull(18);
    } else {
      statement.bindString(18, entity.getThreatDateAndTime());
    }
    if (entity.getThreatDetectedFlag() == null) {
      statement.bindNull(19);
    } else {
      statement.bindString(19, entity.getThreatDetectedFlag());
    }
    // MobileSessionID, the last placeholder, is also the column the delete statement filters on.
    if (entity.getMobileSessionID() == null) {
      statement.bindNull(20);
    } else {
      statement.bindString(20, entity.getMobileSessionID());
    }
  }
}
