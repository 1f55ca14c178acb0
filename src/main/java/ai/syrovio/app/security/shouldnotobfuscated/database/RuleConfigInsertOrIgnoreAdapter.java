package ai.syrovio.app.security.shouldnotobfuscated.database;

import androidx.room.o;

public final class RuleConfigInsertOrIgnoreAdapter extends androidx.room.e<RuleConfigEntity> {
  private final RuleConfigDaoImpl daoImpl;

  public RuleConfigInsertOrIgnoreAdapter(RuleConfigDaoImpl daoImpl,
      o __db) {
    super(__db);
    this.daoImpl = daoImpl;
  }

  @Override
  public String createQuery() {
    // With OR IGNORE, a conflicting row is skipped silently: there is no error, and the stored row
    // keeps its old values.
    return "INSERT OR IGNORE INTO `RuleConfigEntity` (`ruleid`,`ChannelId`,`Classname`,`ClientId`,`Command`,`CustId`,`Methodname`,`Msg`,`ParentFlag`,`Response`,`RuleRequestId`,`RulesResult`,`Title`,`CallbackFlag`,`Result`,`RuleAction`,`MapperId`,`ThreatDateAndTime`,`ThreatDetectedFlag`,`MobileSessionID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(androidx.sqlite.db.g statement, RuleConfigEntity entity) {
    // Index order must track the column list exactly, from 1 for ruleid through 20 for
    // MobileSessionID. A mismatch stores values in the wrong columns.
    statement.H(1, entity.getRuleid());
    statement.H(2, entity.getChannelId());
    // A null string is bound as SQL NULL rather than skipped.
    if (entity.getClassname() == null) {
      statement.d0(3);
    } else {
      statement.k(3, entity.getClassname());
    }
    // Numeric fields are bound without null checks.
    statement.H(4, entity.getClientId());
    if (entity.getCommand() == null) {
      statement.d0(5);
    } else {
      statement.k(5, entity.getCommand());
    }
    statement.H(6, entity.getCustId());
    if (entity.getMethodname() == null) {
      statement.d0(7);
    } else {
      statement.k(7, entity.getMethodname());
    }
    if (entity.getMsg() == null) {
      statement.d0(8);
    } else {
      statement.k(8, entity.getMsg());
    }
    if (entity.getParentflag() == null) {
      statement.d0(9);
    } else {
      statement.k(9, entity.getParentflag());
    }
    // Booleans are stored as 1/0, null stays null
    final Integer _tmp = entity.getResponse() == null ? null : (entity.getResponse().booleanValue() ? 1 : 0);
    if (_tmp == null) {
      statement.d0(10);
    } else {
      statement.H(10, _tmp.intValue());
    }
    statement.H(11, entity.getRuleRequestId());
    // RulesResult uses the same 1/0 encoding as Response.
    final Integer _tmp_1 = entity.getRulesResult() == null ? null : (entity.getRulesResult().booleanValue() ? 1 : 0);
    if (_tmp_1 == null) {
      statement.d0(12);
    } else {
      statement.H(12, _tmp_1.intValue());
    }
    if (entity.getTitle() == null) {
      statement.d0(13);
    } else {
      statement.k(13, entity.getTitle());
    }
    statement.H(14, entity.getCallbackFlag());
    if (entity.getResult() == null) {
      statement.d0(15);
    } else {
      statement.k(15, entity.getResult());
    }
    if (entity.getRuleaction() == null) {
      statement.d0(16);
    } else {
      statement.k(16, entity.getRuleaction());
    }
    statement.H(17, entity.getMapperId());
    if (entity.getThreatDateAndTime() == null) {
      statement.d0(18);
    } else {
      statement.k(18, entity.getThreatDateAndTime());
    }
    if (entity.getThreatDetectedFlag() == null) {
      statement.d0(19);
    } else {
      statement.k(19, entity.getThreatDetectedFlag());
    }
    if (entity.getMobileSessionID() == null) {
      statement.d0(20);
    } else {
      statement.k(20, entity.getMobileSessionID());
    }
  }
}
