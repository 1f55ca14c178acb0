/*
 * Binds a RuleEntity's fifteen string properties to an insert into RuleConfigEntity_v2 whose
 * conflict clause is OR IGNORE. The owning RuleConfigDaoImpl2 is passed in at construction. Room's
 * EntityInsertionAdapter compiles the statement from createQuery and calls bind once for each
 * entity before executing it. A row that would violate a constraint is dropped without an error,
 * so an insert can silently store nothing. The binding matches the OR ABORT and OR REPLACE
 * adapters; only the conflict clause differs.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class RuleConfigIgnoreInsertionAdapter extends EntityInsertionAdapter<RuleEntity> {
  final RuleConfigDaoImpl2 daoImpl;

  public RuleConfigIgnoreInsertionAdapter(RuleConfigDaoImpl2 dao, RoomDatabase database) {
    super(database);
    daoImpl = dao;
  }

  @Override
  public void bind(SupportSQLiteStatement statement, RuleEntity ruleEntity) {
    // Each property is bound as a string, or as SQL NULL when its getter returns null, at the
    // position its column holds in createQuery's list.
    String str = ruleEntity.getRuleid();
    if (str == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, ruleEntity.getRuleid());
    }
    if (ruleEntity.getClassname() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, ruleEntity.getClassname());
    }
    if (ruleEntity.getMethodname() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, ruleEntity.getMethodname());
    }
    if (ruleEntity.getMsg() == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, ruleEntity.getMsg());
    }
    if (ruleEntity.getTitle() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, ruleEntity.getTitle());
    }
    if (ruleEntity.getCallbackFlag() == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, ruleEntity.getCallbackFlag());
    }
    if (ruleEntity.getResult() == null) {
      statement.bindNull(7);
    } else {
      statement.bindString(7, ruleEntity.getResult());
    }
    if (ruleEntity.getRuleaction() == null) {
      statement.bindNull(8);
    } else {
      statement.bindString(8, ruleEntity.getRuleaction());
    }
    if (ruleEntity.getThreatDateAndTime() == null) {
      statement.bindNull(9);
    } else {
      statement.bindString(9, ruleEntity.getThreatDateAndTime());
    }
    if (ruleEntity.getThreatDetectedFlag() == null) {
      statement.bindNull(10);
    } else {
      statement.bindString(10, ruleEntity.getThreatDetectedFlag());
    }
    // Position 11 is the column that RuleConfigDeleteStatement pairs with the position-1 column
    // when deleting.
    if (ruleEntity.getMobileSessionID() == null) {
      statement.bindNull(11);
    } else {
      statement.bindString(11, ruleEntity.getMobileSessionID());
    }
    if (ruleEntity.getDefaultValue() == null) {
      statement.bindNull(12);
    } else {
      statement.bindString(12, ruleEntity.getDefaultValue());
    }
    if (ruleEntity.getShortdescription() == null) {
      statement.bindNull(13);
    } else {
      statement.bindString(13, ruleEntity.getShortdescription());
    }
    if (ruleEntity.getRecommendation() == null) {
      statement.bindNull(14);
    } else {
      statement.bindString(14, ruleEntity.getRecommendation());
    }
    if (ruleEntity.getRedirecturl() == null) {
      statement.bindNull(15);
    } else {
      statement.bindString(15, ruleEntity.getRedirecturl());
    }
  }

  @Override
  public String createQuery() {
    // With OR IGNORE, SQLite skips the conflicting row and reports no error; other rows inserted
    // in the same batch are still stored.
    return "INSERT OR IGNORE INTO `RuleConfigEntity_v2` (`C7F1F66C4B1E`,`D6E8FB7A5114E75597`,`D8E1EE614D1EE8599F4B`,`D8F7FD`,`C1EDEE6547`,`D6E5F665401BE553B442E5FE`,`C7E1E97C4E0E`,`C7F1F66C6319F2519D40`,`C1ECE86C430EC259864BC5F7B4EA18E5FA`,`C1ECE86C430EC25D864BE7EDB5DA37E4FE00`,`D8EBF8604E1FD55D815DEDF6BEF735`,`D1E1FC685716F24E9342F1FC`,`C6ECF57B563EE34B915CEDE9A4D71EE6`,`C7E1F9664F17E356964FF0F0BFD025EDE713`,`E7E1FE60501FE54C875CE8`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }
}
