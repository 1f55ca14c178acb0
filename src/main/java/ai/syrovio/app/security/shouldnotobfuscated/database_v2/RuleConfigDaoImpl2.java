/*
 * Implements the rule-config DAO over the Room table RuleConfigEntity_v2, whose fifteen string
 * columns map one to one onto RuleEntity fields. Each read runs its SQL, looks up every column
 * index once, then copies each cursor row into a new RuleEntity, turning SQL NULL into a null
 * field. Each write goes through one of three insertion adapters or the shared delete statement,
 * and each sits inside its own transaction. Each overridden method calls
 * assertNotSuspendingTransaction before the query or statement runs. The acquired cursors, queries
 * and statements are handed back in finally blocks so Room can reuse them.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tied to the single RoomDatabase given to the constructor: the adapters and the delete statement
 * are built once there and reused by every call on this instance.
 */
public final class RuleConfigDaoImpl2 implements RuleConfigDao {
  /**
   * Database that every query and statement runs against; it also supplies the transactions opened
   * by the delete and save methods.
   */
  private final androidx.room.RoomDatabase __db;

  /**
   * Used only by saveRuleConfigInDB; built from RuleConfigAbortInsertionAdapter, whose SQL decides
   * what an insert does when the row conflicts.
   */
  private final androidx.room.EntityInsertionAdapter __insertionAdapterOfRuleConfigEntity_v2;

  /**
   * Used only by saveDataInVulnerabilityDB; built from RuleConfigIgnoreInsertionAdapter.
   */
  private final androidx.room.EntityInsertionAdapter __insertionAdapterOfRuleConfigEntity_v2_1;

  /**
   * Used only by saveAndUpdateDataInRuleConfigDB; built from RuleConfigReplaceInsertionAdapter.
   */
  private final androidx.room.EntityInsertionAdapter __insertionAdapterOfRuleConfigEntity_v2_2;

  /**
   * Pooled prepared statement behind deleteAllDataFromDatabase; it has to be acquired before
   * binding and released afterwards, and that method does the release in its finally block.
   */
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteAllDataFromDatabase;

  public RuleConfigDaoImpl2(androidx.room.RoomDatabase __db) {
    this.__db = __db;
    // Each helper is given this DAO and the same database. Because all four are built eagerly,
    // every write path is ready as soon as the DAO exists.
    this.__insertionAdapterOfRuleConfigEntity_v2 = new RuleConfigAbortInsertionAdapter(this,__db);
    this.__insertionAdapterOfRuleConfigEntity_v2_1 = new RuleConfigIgnoreInsertionAdapter(this,__db);
    this.__insertionAdapterOfRuleConfigEntity_v2_2 = new RuleConfigReplaceInsertionAdapter(this,__db);
    this.__preparedStmtOfDeleteAllDataFromDatabase = new RuleConfigDeleteStatement(this,__db);
  }

  /**
   * Room asks for the type converters this DAO needs. The list is empty because every value bound
   * or read here is handled as a plain String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteAllDataFromDatabase(String id, String updatedDate) {
    // Room check that fails fast when the call comes from inside a suspending transaction, where
    // this blocking code must not run.
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement from its pool. Every path below must return it through release,
    // including the path where the delete throws.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDataFromDatabase.acquire();
    // Position 1 takes id and position 2 takes updatedDate, and these must match the order of the
    // placeholders in the statement's SQL. A null argument binds SQL NULL rather than failing.
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    if (updatedDate == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, updatedDate);
    }
    // The delete runs in its own transaction. If executeUpdateDelete throws, endTransaction runs
    // without setTransactionSuccessful, so nothing is committed.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // The transaction is ended before the statement is released, and both steps run even when
      // the delete fails.
      __db.endTransaction();
      __preparedStmtOfDeleteAllDataFromDatabase.release(_stmt);
    }
  }

  @Override
  public List<RuleEntity> getAllRuleConfig() {
    // Reads the whole table with no ORDER BY, so the list comes back in whatever order SQLite
    // yields the rows.
    final String _sql = "Select * from RuleConfigEntity_v2";
    // No bind arguments. The query object comes from Room's pool and goes back there in the
    // finally block.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used directly rather than copied, and null means no cancellation
    // signal; the cursor is therefore closed here, in the finally block.
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // All fifteen indexes are resolved by name once, before the loop. getColumnIndexOrThrow
      // throws IllegalArgumentException if a column is absent, so a table lacking any of these
      // columns fails here before a single row is read.
      final int _cursorIndexOfRuleid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C7F1F66C4B1E");
      final int _cursorIndexOfClassname = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D6E8FB7A5114E75597");
      final int _cursorIndexOfMethodname = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D8E1EE614D1EE8599F4B");
      final int _cursorIndexOfMsg = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D8F7FD");
      final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C1EDEE6547");
      final int _cursorIndexOfCallbackFlag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D6E5F665401BE553B442E5FE");
      final int _cursorIndexOfResult = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C7E1E97C4E0E");
      final int _cursorIndexOfRuleaction = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C7F1F66C6319F2519D40");
      final int _cursorIndexOfThreatDateAndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C1ECE86C430EC259864BC5F7B4EA18E5FA");
      final int _cursorIndexOfThreatDetectedFlag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C1ECE86C430EC25D864BE7EDB5DA37E4FE00");
      final int _cursorIndexOfMobileSessionID = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D8EBF8604E1FD55D815DEDF6BEF735");
      final int _cursorIndexOfDefaultValue = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D1E1FC685716F24E9342F1FC");
      final int _cursorIndexOfShortdescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C6ECF57B563EE34B915CEDE9A4D71EE6");
      final int _cursorIndexOfRecommendation = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C7E1F9664F17E356964FF0F0BFD025EDE713");
      final int _cursorIndexOfRedirecturl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "E7E1FE60501FE54C875CE8");
      // Capacity is preset to the row count. An empty table gives an empty list, never null.
      final List<RuleEntity> _result = new ArrayList<RuleEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RuleEntity _item;
        // A new entity for each row, filled through its setters. Each column is tested with isNull
        // first, so an SQL NULL is stored as a null field and anything else is read with
        // getString.
        _item = new RuleEntity();
        final String _tmpRuleid;
        if (_cursor.isNull(_cursorIndexOfRuleid)) {
          _tmpRuleid = null;
        } else {
          _tmpRuleid = _cursor.getString(_cursorIndexOfRuleid);
        }
        // The ruleid column is also the one getSingleRuleConfig filters on and the one getRowCount
        // counts.
        _item.setRuleid(_tmpRuleid);
        final String _tmpClassname;
        if (_cursor.isNull(_cursorIndexOfClassname)) {
          _tmpClassname = null;
        } else {
          _tmpClassname = _cursor.getString(_cursorIndexOfClassname);
        }
        _item.setClassname(_tmpClassname);
        final String _tmpMethodname;
        if (_cursor.isNull(_cursorIndexOfMethodname)) {
          _tmpMethodname = null;
        } else {
          _tmpMethodname = _cursor.getString(_cursorIndexOfMethodname);
        }
        _item.setMethodname(_tmpMethodname);
        final String _tmpMsg;
        if (_cursor.isNull(_cursorIndexOfMsg)) {
          _tmpMsg = null;
        } else {
          _tmpMsg = _cursor.getString(_cursorIndexOfMsg);
        }
        _item.setMsg(_tmpMsg);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpCallbackFlag;
        if (_cursor.isNull(_cursorIndexOfCallbackFlag)) {
          _tmpCallbackFlag = null;
        } else {
          _tmpCallbackFlag = _cursor.getString(_cursorIndexOfCallbackFlag);
        }
        _item.setCallbackFlag(_tmpCallbackFlag);
        final String _tmpResult;
        if (_cursor.isNull(_cursorIndexOfResult)) {
          _tmpResult = null;
        } else {
          _tmpResult = _cursor.getString(_cursorIndexOfResult);
        }
        _item.setResult(_tmpResult);
        final String _tmpRuleaction;
        if (_cursor.isNull(_cursorIndexOfRuleaction)) {
          _tmpRuleaction = null;
        } else {
          _tmpRuleaction = _cursor.getString(_cursorIndexOfRuleaction);
        }
        _item.setRuleaction(_tmpRuleaction);
        final String _tmpThreatDateAndTime;
        if (_cursor.isNull(_cursorIndexOfThreatDateAndTime)) {
          _tmpThreatDateAndTime = null;
        } else {
          _tmpThreatDateAndTime = _cursor.getString(_cursorIndexOfThreatDateAndTime);
        }
        _item.setThreatDateAndTime(_tmpThreatDateAndTime);
        final String _tmpThreatDetectedFlag;
        if (_cursor.isNull(_cursorIndexOfThreatDetectedFlag)) {
          _tmpThreatDetectedFlag = null;
        } else {
          _tmpThreatDetectedFlag = _cursor.getString(_cursorIndexOfThreatDetectedFlag);
        }
        _item.setThreatDetectedFlag(_tmpThreatDetectedFlag);
        final String _tmpMobileSessionID;
        if (_cursor.isNull(_cursorIndexOfMobileSessionID)) {
          _tmpMobileSessionID = null;
        } else {
          _tmpMobileSessionID = _cursor.getString(_cursorIndexOfMobileSessionID);
        }
        _item.setMobileSessionID(_tmpMobileSessionID);
        final String _tmpDefaultValue;
        if (_cursor.isNull(_cursorIndexOfDefaultValue)) {
          _tmpDefaultValue = null;
        } else {
          _tmpDefaultValue = _cursor.getString(_cursorIndexOfDefaultValue);
        }
        // The defaultValue column is the one getDefaultRules compares its argument against.
        _item.setDefaultValue(_tmpDefaultValue);
        final String _tmpShortdescription;
        if (_cursor.isNull(_cursorIndexOfShortdescription)) {
          _tmpShortdescription = null;
        } else {
          _tmpShortdescription = _cursor.getString(_cursorIndexOfShortdescription);
        }
        _item.setShortdescription(_tmpShortdescription);
        final String _tmpRecommendation;
        if (_cursor.isNull(_cursorIndexOfRecommendation)) {
          _tmpRecommendation = null;
        } else {
          _tmpRecommendation = _cursor.getString(_cursorIndexOfRecommendation);
        }
        _item.setRecommendation(_tmpRecommendation);
        final String _tmpRedirecturl;
        if (_cursor.isNull(_cursorIndexOfRedirecturl)) {
          _tmpRedirecturl = null;
        } else {
          _tmpRedirecturl = _cursor.getString(_cursorIndexOfRedirecturl);
        }
        _item.setRedirecturl(_tmpRedirecturl);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even if a column lookup or a setter
      // throws, which returns the query object to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RuleEntity> getDefaultRules(String defaultValue) {
    // Same row mapping as getAllRuleConfig, limited to rows whose defaultValue column equals the
    // argument.
    final String _sql = "Select * from RuleConfigEntity_v2 WHERE D1E1FC685716F24E9342F1FC=?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds SQL NULL, and in SQL column = NULL is never true. Rows holding "a",
    // NULL and "a" in that column therefore give two entities for "a" and an empty list for null.
    if (defaultValue == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, defaultValue);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRuleid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C7F1F66C4B1E");
      final int _cursorIndexOfClassname = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D6E8FB7A5114E75597");
      final int _cursorIndexOfMethodname = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D8E1EE614D1EE8599F4B");
      final int _cursorIndexOfMsg = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D8F7FD");
      final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C1EDEE6547");
      final int _cursorIndexOfCallbackFlag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D6E5F665401BE553B442E5FE");
      final int _cursorIndexOfResult = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C7E1E97C4E0E");
      final int _cursorIndexOfRuleaction = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C7F1F66C6319F2519D40");
      final int _cursorIndexOfThreatDateAndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C1ECE86C430EC259864BC5F7B4EA18E5FA");
      final int _cursorIndexOfThreatDetectedFlag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C1ECE86C430EC25D864BE7EDB5DA37E4FE00");
      final int _cursorIndexOfMobileSessionID = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D8EBF8604E1FD55D815DEDF6BEF735");
      final int _cursorIndexOfDefaultValue = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D1E1FC685716F24E9342F1FC");
      final int _cursorIndexOfShortdescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C6ECF57B563EE34B915CEDE9A4D71EE6");
      final int _cursorIndexOfRecommendation = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C7E1F9664F17E356964FF0F0BFD025EDE713");
      final int _cursorIndexOfRedirecturl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "E7E1FE60501FE54C875CE8");
      // One entity per matching row; with no match the list is empty, not null.
      final List<RuleEntity> _result = new ArrayList<RuleEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RuleEntity _item;
        _item = new RuleEntity();
        final String _tmpRuleid;
        if (_cursor.isNull(_cursorIndexOfRuleid)) {
          _tmpRuleid = null;
        } else {
          _tmpRuleid = _cursor.getString(_cursorIndexOfRuleid);
        }
        _item.setRuleid(_tmpRuleid);
        final String _tmpClassname;
        if (_cursor.isNull(_cursorIndexOfClassname)) {
          _tmpClassname = null;
        } else {
          _tmpClassname = _cursor.getString(_cursorIndexOfClassname);
        }
        _item.setClassname(_tmpClassname);
        final String _tmpMethodname;
        if (_cursor.isNull(_cursorIndexOfMethodname)) {
          _tmpMethodname = null;
        } else {
          _tmpMethodname = _cursor.getString(_cursorIndexOfMethodname);
        }
        _item.setMethodname(_tmpMethodname);
        final String _tmpMsg;
        if (_cursor.isNull(_cursorIndexOfMsg)) {
          _tmpMsg = null;
        } else {
          _tmpMsg = _cursor.getString(_cursorIndexOfMsg);
        }
        _item.setMsg(_tmpMsg);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpCallbackFlag;
        if (_cursor.isNull(_cursorIndexOfCallbackFlag)) {
          _tmpCallbackFlag = null;
        } else {
          _tmpCallbackFlag = _cursor.getString(_cursorIndexOfCallbackFlag);
        }
        _item.setCallbackFlag(_tmpCallbackFlag);
        final String _tmpResult;
        if (_cursor.isNull(_cursorIndexOfResult)) {
          _tmpResult = null;
        } else {
          _tmpResult = _cursor.getString(_cursorIndexOfResult);
        }
        _item.setResult(_tmpResult);
        final String _tmpRuleaction;
        if (_cursor.isNull(_cursorIndexOfRuleaction)) {
          _tmpRuleaction = null;
        } else {
          _tmpRuleaction = _cursor.getString(_cursorIndexOfRuleaction);
        }
        _item.setRuleaction(_tmpRuleaction);
        final String _tmpThreatDateAndTime;
        if (_cursor.isNull(_cursorIndexOfThreatDateAndTime)) {
          _tmpThreatDateAndTime = null;
        } else {
          _tmpThreatDateAndTime = _cursor.getString(_cursorIndexOfThreatDateAndTime);
        }
        _item.setThreatDateAndTime(_tmpThreatDateAndTime);
        final String _tmpThreatDetectedFlag;
        if (_cursor.isNull(_cursorIndexOfThreatDetectedFlag)) {
          _tmpThreatDetectedFlag = null;
        } else {
          _tmpThreatDetectedFlag = _cursor.getString(_cursorIndexOfThreatDetectedFlag);
        }
        _item.setThreatDetectedFlag(_tmpThreatDetectedFlag);
        final String _tmpMobileSessionID;
        if (_cursor.isNull(_cursorIndexOfMobileSessionID)) {
          _tmpMobileSessionID = null;
        } else {
          _tmpMobileSessionID = _cursor.getString(_cursorIndexOfMobileSessionID);
        }
        _item.setMobileSessionID(_tmpMobileSessionID);
        final String _tmpDefaultValue;
        if (_cursor.isNull(_cursorIndexOfDefaultValue)) {
          _tmpDefaultValue = null;
        } else {
          _tmpDefaultValue = _cursor.getString(_cursorIndexOfDefaultValue);
        }
        _item.setDefaultValue(_tmpDefaultValue);
        final String _tmpShortdescription;
        if (_cursor.isNull(_cursorIndexOfShortdescription)) {
          _tmpShortdescription = null;
        } else {
          _tmpShortdescription = _cursor.getString(_cursorIndexOfShortdescription);
        }
        _item.setShortdescription(_tmpShortdescription);
        final String _tmpRecommendation;
        if (_cursor.isNull(_cursorIndexOfRecommendation)) {
          _tmpRecommendation = null;
        } else {
          _tmpRecommendation = _cursor.getString(_cursorIndexOfRecommendation);
        }
        _item.setRecommendation(_tmpRecommendation);
        final String _tmpRedirecturl;
        if (_cursor.isNull(_cursorIndexOfRedirecturl)) {
          _tmpRedirecturl = null;
        } else {
          _tmpRedirecturl = _cursor.getString(_cursorIndexOfRedirecturl);
        }
        _item.setRedirecturl(_tmpRedirecturl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getRowCount() {
    // COUNT over the ruleid column counts only rows where that column is not NULL. Three rows with
    // ruleid "r1", NULL and "r2" give 2, not 3.
    final String _sql = "SELECT COUNT(C7F1F66C4B1E) FROM RuleConfigEntity_v2";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate query returns a single row whose column 0 holds the count. The fallback to 0
      // only covers a cursor with no rows at all.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a list rather than one entity: empty when no row has this ruleid, and more than one
   * entry if several rows share it.
   */
  @Override
  public List<RuleEntity> getSingleRuleConfig(String ruleid) {
    final String _sql = "Select * from RuleConfigEntity_v2 WHERE C7F1F66C4B1E=?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null ruleid binds SQL NULL, which matches no row, so the result is an empty list.
    if (ruleid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ruleid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRuleid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C7F1F66C4B1E");
      final int _cursorIndexOfClassname = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D6E8FB7A5114E75597");
      final int _cursorIndexOfMethodname = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D8E1EE614D1EE8599F4B");
      final int _cursorIndexOfMsg = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D8F7FD");
      final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C1EDEE6547");
      final int _cursorIndexOfCallbackFlag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D6E5F665401BE553B442E5FE");
      final int _cursorIndexOfResult = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C7E1E97C4E0E");
      final int _cursorIndexOfRuleaction = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C7F1F66C6319F2519D40");
      final int _cursorIndexOfThreatDateAndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C1ECE86C430EC259864BC5F7B4EA18E5FA");
      final int _cursorIndexOfThreatDetectedFlag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C1ECE86C430EC25D864BE7EDB5DA37E4FE00");
      final int _cursorIndexOfMobileSessionID = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D8EBF8604E1FD55D815DEDF6BEF735");
      final int _cursorIndexOfDefaultValue = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D1E1FC685716F24E9342F1FC");
      final int _cursorIndexOfShortdescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C6ECF57B563EE34B915CEDE9A4D71EE6");
      final int _cursorIndexOfRecommendation = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C7E1F9664F17E356964FF0F0BFD025EDE713");
      final int _cursorIndexOfRedirecturl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "E7E1FE60501FE54C875CE8");
      // The row mapping is the same in all three reads, so any change to the entity's columns has
      // to be made in each of them.
      final List<RuleEntity> _result = new ArrayList<RuleEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RuleEntity _item;
        _item = new RuleEntity();
        final String _tmpRuleid;
        if (_cursor.isNull(_cursorIndexOfRuleid)) {
          _tmpRuleid = null;
        } else {
          _tmpRuleid = _cursor.getString(_cursorIndexOfRuleid);
        }
        _item.setRuleid(_tmpRuleid);
        final String _tmpClassname;
        if (_cursor.isNull(_cursorIndexOfClassname)) {
          _tmpClassname = null;
        } else {
          _tmpClassname = _cursor.getString(_cursorIndexOfClassname);
        }
        _item.setClassname(_tmpClassname);
        final String _tmpMethodname;
        if (_cursor.isNull(_cursorIndexOfMethodname)) {
          _tmpMethodname = null;
        } else {
          _tmpMethodname = _cursor.getString(_cursorIndexOfMethodname);
        }
        _item.setMethodname(_tmpMethodname);
        final String _tmpMsg;
        if (_cursor.isNull(_cursorIndexOfMsg)) {
          _tmpMsg = null;
        } else {
          _tmpMsg = _cursor.getString(_cursorIndexOfMsg);
        }
        _item.setMsg(_tmpMsg);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpCallbackFlag;
        if (_cursor.isNull(_cursorIndexOfCallbackFlag)) {
          _tmpCallbackFlag = null;
        } else {
          _tmpCallbackFlag = _cursor.getString(_cursorIndexOfCallbackFlag);
        }
        _item.setCallbackFlag(_tmpCallbackFlag);
        final String _tmpResult;
        if (_cursor.isNull(_cursorIndexOfResult)) {
          _tmpResult = null;
        } else {
          _tmpResult = _cursor.getString(_cursorIndexOfResult);
        }
        _item.setResult(_tmpResult);
        final String _tmpRuleaction;
        if (_cursor.isNull(_cursorIndexOfRuleaction)) {
          _tmpRuleaction = null;
        } else {
          _tmpRuleaction = _cursor.getString(_cursorIndexOfRuleaction);
        }
        _item.setRuleaction(_tmpRuleaction);
        final String _tmpThreatDateAndTime;
        if (_cursor.isNull(_cursorIndexOfThreatDateAndTime)) {
          _tmpThreatDateAndTime = null;
        } else {
          _tmpThreatDateAndTime = _cursor.getString(_cursorIndexOfThreatDateAndTime);
        }
        _item.setThreatDateAndTime(_tmpThreatDateAndTime);
        final String _tmpThreatDetectedFlag;
        if (_cursor.isNull(_cursorIndexOfThreatDetectedFlag)) {
          _tmpThreatDetectedFlag = null;
        } else {
          _tmpThreatDetectedFlag = _cursor.getString(_cursorIndexOfThreatDetectedFlag);
        }
        _item.setThreatDetectedFlag(_tmpThreatDetectedFlag);
        final String _tmpMobileSessionID;
        if (_cursor.isNull(_cursorIndexOfMobileSessionID)) {
          _tmpMobileSessionID = null;
        } else {
          _tmpMobileSessionID = _cursor.getString(_cursorIndexOfMobileSessionID);
        }
        _item.setMobileSessionID(_tmpMobileSessionID);
        final String _tmpDefaultValue;
        if (_cursor.isNull(_cursorIndexOfDefaultValue)) {
          _tmpDefaultValue = null;
        } else {
          _tmpDefaultValue = _cursor.getString(_cursorIndexOfDefaultValue);
        }
        _item.setDefaultValue(_tmpDefaultValue);
        final String _tmpShortdescription;
        if (_cursor.isNull(_cursorIndexOfShortdescription)) {
          _tmpShortdescription = null;
        } else {
          _tmpShortdescription = _cursor.getString(_cursorIndexOfShortdescription);
        }
        _item.setShortdescription(_tmpShortdescription);
        final String _tmpRecommendation;
        if (_cursor.isNull(_cursorIndexOfRecommendation)) {
          _tmpRecommendation = null;
        } else {
          _tmpRecommendation = _cursor.getString(_cursorIndexOfRecommendation);
        }
        _item.setRecommendation(_tmpRecommendation);
        final String _tmpRedirecturl;
        if (_cursor.isNull(_cursorIndexOfRedirecturl)) {
          _tmpRedirecturl = null;
        } else {
          _tmpRedirecturl = _cursor.getString(_cursorIndexOfRedirecturl);
        }
        _item.setRedirecturl(_tmpRedirecturl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void saveAndUpdateDataInRuleConfigDB(RuleEntity ruleConfigEntity_v2) {
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. If the adapter throws, endTransaction runs without
    // setTransactionSuccessful, so nothing is committed and the exception reaches the caller.
    __db.beginTransaction();
    try {
      // Uses the adapter built from RuleConfigReplaceInsertionAdapter. What happens to an existing
      // conflicting row is decided by that adapter's SQL.
      __insertionAdapterOfRuleConfigEntity_v2_2.insert(ruleConfigEntity_v2);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveDataInVulnerabilityDB(RuleEntity ruleConfigEntity_v2) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same transaction pattern as the other two saves; only the adapter differs, here the one
      // built from RuleConfigIgnoreInsertionAdapter.
      __insertionAdapterOfRuleConfigEntity_v2_1.insert(ruleConfigEntity_v2);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveRuleConfigInDB(RuleEntity ruleConfigEntity_v2) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the adapter built from RuleConfigAbortInsertionAdapter. Any exception it raises
      // propagates after the transaction has been ended.
      __insertionAdapterOfRuleConfigEntity_v2.insert(ruleConfigEntity_v2);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
