/*
 * Insertion adapter that writes one RuleEntity as a row of RuleConfigEntity_v2 using SQLite's
 * INSERT OR ABORT. On a constraint conflict the statement is aborted with an error, and the row is
 * neither replaced nor skipped. The untyped bind overload casts its argument to RuleEntity and
 * forwards to the typed one, so any other type throws ClassCastException.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

public final class RuleConfigInsertOrAbortAdapter extends androidx.room.e {
  public RuleConfigInsertOrAbortAdapter(RuleConfigDaoImpl daoImpl, androidx.room.o database) {
    super(database);
  }

  @Override
  public void bind(androidx.sqlite.db.g statement, Object entity) {
    bind(statement, (RuleEntity) entity);
  }

  @Override
  public String createQuery() {
    // Fifteen columns and fifteen placeholders, in the same order as bind positions 1 to 15 below.
    // Adding or moving a column means changing this list and bind together.
    return "INSERT OR ABORT INTO `RuleConfigEntity_v2` (`C7F1F66C4B1E`,`D6E8FB7A5114E75597`,`D8E1EE614D1EE8599F4B`,`D8F7FD`,`C1EDEE6547`,`D6E5F665401BE553B442E5FE`,`C7E1E97C4E0E`,`C7F1F66C6319F2519D40`,`C1ECE86C430EC259864BC5F7B4EA18E5FA`,`C1ECE86C430EC25D864BE7EDB5DA37E4FE00`,`D8EBF8604E1FD55D815DEDF6BEF735`,`D1E1FC685716F24E9342F1FC`,`C6ECF57B563EE34B915CEDE9A4D71EE6`,`C7E1F9664F17E356964FF0F0BFD025EDE713`,`E7E1FE60501FE54C875CE8`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * Each field goes to its own 1-based position: a null field takes the d0 call with its index,
   * and any other value takes the k call with index and value. For example, a RuleEntity with only
   * ruleid set produces one k call at 1 and d0 calls at 2 through 15.
   */
  public void bind(androidx.sqlite.db.g statement, RuleEntity entity) {
    if (entity.getRuleid() == null) {
      statement.d0(1);
    } else {
      statement.k(1, entity.getRuleid());
    }
    if (entity.getClassname() == null) {
      statement.d0(2);
    } else {
      statement.k(2, entity.getClassname());
    }
    if (entity.getMethodname() == null) {
      statement.d0(3);
    } else {
      statement.k(3, entity.getMethodname());
    }
    if (entity.getMsg() == null) {
      statement.d0(4);
    } else {
      statement.k(4, entity.getMsg());
    }
    if (entity.getTitle() == null) {
      statement.d0(5);
    } else {
      statement.k(5, entity.getTitle());
    }
    if (entity.getCallbackFlag() == null) {
      statement.d0(6);
    } else {
      statement.k(6, entity.getCallbackFlag());
    }
    if (entity.getResult() == null) {
      statement.d0(7);
    } else {
      statement.k(7, entity.getResult());
    }
    if (entity.getRuleaction() == null) {
      statement.d0(8);
    } else {
      statement.k(8, entity.getRuleaction());
    }
    if (entity.getThreatDateAndTime() == null) {
      statement.d0(9);
    } else {
      statement.k(9, entity.getThreatDateAndTime());
    }
    if (entity.getThreatDetectedFlag() == null) {
      statement.d0(10);
    } else {
      statement.k(10, entity.getThreatDetectedFlag());
    }
    if (entity.getMobileSessionID() == null) {
      statement.d0(11);
    } else {
      statement.k(11, entity.getMobileSessionID());
    }
    if (entity.getDefaultValue() == null) {
      statement.d0(12);
    } else {
      statement.k(12, entity.getDefaultValue());
    }
    if (entity.getShortdescription() == null) {
      statement.d0(13);
    } else {
      statement.k(13, entity.getShortdescription());
    }
    if (entity.getRecommendation() == null) {
      statement.d0(14);
    } else {
      statement.k(14, entity.getRecommendation());
    }
    if (entity.getRedirecturl() == null) {
      statement.d0(15);
    } else {
      statement.k(15, entity.getRedirecturl());
    }
  }
}
