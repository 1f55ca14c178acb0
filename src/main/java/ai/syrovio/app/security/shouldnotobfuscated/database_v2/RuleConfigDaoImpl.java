/*
 * Implements RuleConfigDao on a Room database for RuleEntity records kept in the
 * RuleConfigEntity_v2 table. Three save methods each wrap one insert in a transaction and differ
 * only in which insertion adapter they use, so any difference in conflict handling comes from
 * those adapters. A shared prepared statement takes the two string arguments of
 * deleteAllDataFromDatabase. The count query and the three list queries each build a fresh query,
 * read the cursor, and close it in a finally block. The list queries map the same fifteen text
 * columns in the same order into new RuleEntity objects, differing only in their WHERE clause.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RuleConfigDaoImpl implements RuleConfigDao {
  /**
   * The single database shared by every adapter, statement and query in this class.
   */
  private final RoomDatabase __db;

  /**
   * Adapter used only by saveRuleConfigInDB.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRuleConfigEntityOrAbort;

  /**
   * Adapter used only by saveDataInVulnerabilityDB.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRuleConfigEntityOrIgnore;

  /**
   * Adapter used only by saveAndUpdateDataInRuleConfigDB.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRuleConfigEntity;

  /**
   * Reusable delete statement. Every acquire in this class is paired with a release in a finally
   * block, so the statement is free for the next caller.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDataFromDatabase;

  /**
   * Each adapter and the shared statement is built once here, and each is handed this DAO and the
   * database.
   */
  public RuleConfigDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRuleConfigEntityOrAbort = new RuleConfigInsertOrAbortAdapter(this, __db);
    this.__insertionAdapterOfRuleConfigEntityOrIgnore = new RuleConfigInsertOrIgnoreAdapter(this, __db);
    this.__insertionAdapterOfRuleConfigEntity = new RuleConfigInsertAdapter(this, __db);
    this.__preparedStmtOfDeleteAllDataFromDatabase = new DeleteAllDataFromDatabaseStatement(this, __db);
  }

  /**
   * Empty because every column is stored and read as text, so no type converters are declared.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void saveRuleConfigInDB(final RuleEntity ruleEntityModel) {
    // Throws if called inside a suspending Room transaction, where this blocking work is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If this insert throws, setTransactionSuccessful is skipped and endTransaction in the
      // finally block rolls the write back.
      __insertionAdapterOfRuleConfigEntityOrAbort.insert(ruleEntityModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveDataInVulnerabilityDB(final RuleEntity ruleEntityModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same transaction pattern as saveRuleConfigInDB. Only the adapter differs, so any
      // difference in conflict behaviour between the two methods comes from the adapter classes.
      __insertionAdapterOfRuleConfigEntityOrIgnore.insert(ruleEntityModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveAndUpdateDataInRuleConfigDB(final RuleEntity ruleEntityModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Third save path, using the plain adapter, with the same rollback-on-exception behaviour as
      // the other two.
      __insertionAdapterOfRuleConfigEntity.insert(ruleEntityModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllDataFromDatabase(final String callBackFlag, final String isValidate) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement. It is bound and handed back on each call, never kept between
    // calls.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDataFromDatabase.acquire();
    int _argIndex = 1;
    // Argument 1 is callBackFlag and argument 2 is isValidate. A null argument is bound as SQL
    // NULL rather than as text.
    if (callBackFlag == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, callBackFlag);
    }
    _argIndex = 2;
    if (isValidate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, isValidate);
    }
    // The transaction opens only after both arguments are bound.
    __db.beginTransaction();
    try {
      _stmt.C();
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction, rolling back if the success mark was not reached. The statement is
      // then released so the next call can acquire it, even after a failure.
      __db.endTransaction();
      __preparedStmtOfDeleteAllDataFromDatabase.release(_stmt);
    }
  }

  @Override
  public int getRowCount() {
    // COUNT over a single column counts only rows where that column is not NULL. For example, five
    // rows of which two have a NULL id give 3.
    final String _sql = "SELECT COUNT(C7F1F66C4B1E) FROM RuleConfigEntity_v2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(0, _sql);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.camera.core.d.s(__db, _statement, false);
    try {
      final int _result;
      // An aggregate query without GROUP BY yields exactly one row, so the else branch is only a
      // fallback that reports 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed whether or not reading the count throws.
      _cursor.close();
      _statement.b();
    }
  }

  @Override
  public List<RuleEntity> getAllRuleConfig() {
    // No filter and no ORDER BY, so every row comes back in the order SQLite chooses.
    final String _sql = "Select * from RuleConfigEntity_v2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(0, _sql);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.camera.core.d.s(__db, _statement, false);
    try {
      // The fifteen values found here are used below as column positions for the matching fields.
      // They appear in the same order in all three list methods, so a column change must be made
      // in each method.
      final int _cursorIndexOfRuleid = android.support.v4.media.session.b.k("C7F1F66C4B1E", _cursor);
      final int _cursorIndexOfClassname = android.support.v4.media.session.b.k("D6E8FB7A5114E75597", _cursor);
      final int _cursorIndexOfMethodname = android.support.v4.media.session.b.k("D8E1EE614D1EE8599F4B", _cursor);
      final int _cursorIndexOfMsg = android.support.v4.media.session.b.k("D8F7FD", _cursor);
      final int _cursorIndexOfTitle = android.support.v4.media.session.b.k("C1EDEE6547", _cursor);
      final int _cursorIndexOfCallbackFlag = android.support.v4.media.session.b.k("D6E5F665401BE553B442E5FE", _cursor);
      final int _cursorIndexOfResult = android.support.v4.media.session.b.k("C7E1E97C4E0E", _cursor);
      final int _cursorIndexOfRuleaction = android.support.v4.media.session.b.k("C7F1F66C6319F2519D40", _cursor);
      final int _cursorIndexOfThreatDateAndTime = android.support.v4.media.session.b.k("C1ECE86C430EC259864BC5F7B4EA18E5FA", _cursor);
      final int _cursorIndexOfThreatDetectedFlag = android.support.v4.media.session.b.k("C1ECE86C430EC25D864BE7EDB5DA37E4FE00", _cursor);
      final int _cursorIndexOfMobileSessionID = android.support.v4.media.session.b.k("D8EBF8604E1FD55D815DEDF6BEF735", _cursor);
      final int _cursorIndexOfDefaultValue = android.support.v4.media.session.b.k("D1E1FC685716F24E9342F1FC", _cursor);
      final int _cursorIndexOfShortdescription = android.support.v4.media.session.b.k("C6ECF57B563EE34B915CEDE9A4D71EE6", _cursor);
      final int _cursorIndexOfRecommendation = android.support.v4.media.session.b.k("C7E1F9664F17E356964FF0F0BFD025EDE713", _cursor);
      final int _cursorIndexOfRedirecturl = android.support.v4.media.session.b.k("E7E1FE60501FE54C875CE8", _cursor);
      // Pre-sized to the row count. An empty table returns an empty list, not null.
      final List<RuleEntity> _result = new ArrayList<RuleEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RuleEntity _item;
        // One new RuleEntity per row, filled only through its setters.
        _item = new RuleEntity();
        final String _tmpRuleid;
        // Every column is read the same way: a NULL cell gives a null field, and any other value
        // is read as a string.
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
        // The result column is stored as text like every other column, so no conversion happens on
        // read.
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
        // Date and time stay a string; this method does not parse them.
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
        // Rows are appended in cursor order, so list order follows the query's row order.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on success and failure alike, so the cursor is never left open.
      _cursor.close();
      _statement.b();
    }
  }

  /**
   * Returns every rule whose default-value column equals the argument. Rows are mapped exactly as
   * in getAllRuleConfig; only the WHERE clause and its one bound argument differ.
   */
  @Override
  public List<RuleEntity> getDefaultRules(final String defaultValue) {
    // SQL equality with NULL is never true. Passing null therefore returns an empty list, not the
    // rows whose column is NULL.
    final String _sql = "Select * from RuleConfigEntity_v2 WHERE D1E1FC685716F24E9342F1FC=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(1, _sql);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL, which the equals test above matches against no row.
    if (defaultValue == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, defaultValue);
    }
    // The check comes after binding but before the query runs, so misuse throws before the
    // database is read.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.camera.core.d.s(__db, _statement, false);
    try {
      final int _cursorIndexOfRuleid = android.support.v4.media.session.b.k("C7F1F66C4B1E", _cursor);
      final int _cursorIndexOfClassname = android.support.v4.media.session.b.k("D6E8FB7A5114E75597", _cursor);
      final int _cursorIndexOfMethodname = android.support.v4.media.session.b.k("D8E1EE614D1EE8599F4B", _cursor);
      final int _cursorIndexOfMsg = android.support.v4.media.session.b.k("D8F7FD", _cursor);
      final int _cursorIndexOfTitle = android.support.v4.media.session.b.k("C1EDEE6547", _cursor);
      final int _cursorIndexOfCallbackFlag = android.support.v4.media.session.b.k("D6E5F665401BE553B442E5FE", _cursor);
      final int _cursorIndexOfResult = android.support.v4.media.session.b.k("C7E1E97C4E0E", _cursor);
      final int _cursorIndexOfRuleaction = android.support.v4.media.session.b.k("C7F1F66C6319F2519D40", _cursor);
      final int _cursorIndexOfThreatDateAndTime = android.support.v4.media.session.b.k("C1ECE86C430EC259864BC5F7B4EA18E5FA", _cursor);
      final int _cursorIndexOfThreatDetectedFlag = android.support.v4.media.session.b.k("C1ECE86C430EC25D864BE7EDB5DA37E4FE00", _cursor);
      final int _cursorIndexOfMobileSessionID = android.support.v4.media.session.b.k("D8EBF8604E1FD55D815DEDF6BEF735", _cursor);
      final int _cursorIndexOfDefaultValue = android.support.v4.media.session.b.k("D1E1FC685716F24E9342F1FC", _cursor);
      final int _cursorIndexOfShortdescription = android.support.v4.media.session.b.k("C6ECF57B563EE34B915CEDE9A4D71EE6", _cursor);
      final int _cursorIndexOfRecommendation = android.support.v4.media.session.b.k("C7E1F9664F17E356964FF0F0BFD025EDE713", _cursor);
      final int _cursorIndexOfRedirecturl = android.support.v4.media.session.b.k("E7E1FE60501FE54C875CE8", _cursor);
      // Empty when nothing matches, for example when no row holds the given value or the argument
      // is null.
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
        // The filtered column is copied into the entity as well, so each returned rule carries the
        // value it was matched on.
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
      // Several rows can match the same value, and all of them are returned in cursor order.
      return _result;
    } finally {
      // Closed in every case, including when a column lookup above throws.
      _cursor.close();
      _statement.b();
    }
  }

  /**
   * Returns a list of all rows whose rule-id column equals ruleid. The list can be empty or hold
   * several rows, since this code does not limit it to one.
   */
  @Override
  public List<RuleEntity> getSingleRuleConfig(final String ruleid) {
    // Filters on the same column that getRowCount counts. A null ruleid matches nothing, because
    // SQL equality with NULL is never true.
    final String _sql = "Select * from RuleConfigEntity_v2 WHERE C7F1F66C4B1E=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(1, _sql);
    int _argIndex = 1;
    // Null is bound as SQL NULL, not as the text null, so it cannot match a stored id.
    if (ruleid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ruleid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.camera.core.d.s(__db, _statement, false);
    try {
      // Column positions are resolved once per query, not per row, and then reused inside the
      // loop.
      final int _cursorIndexOfRuleid = android.support.v4.media.session.b.k("C7F1F66C4B1E", _cursor);
      final int _cursorIndexOfClassname = android.support.v4.media.session.b.k("D6E8FB7A5114E75597", _cursor);
      final int _cursorIndexOfMethodname = android.support.v4.media.session.b.k("D8E1EE614D1EE8599F4B", _cursor);
      final int _cursorIndexOfMsg = android.support.v4.media.session.b.k("D8F7FD", _cursor);
      final int _cursorIndexOfTitle = android.support.v4.media.session.b.k("C1EDEE6547", _cursor);
      final int _cursorIndexOfCallbackFlag = android.support.v4.media.session.b.k("D6E5F665401BE553B442E5FE", _cursor);
      final int _cursorIndexOfResult = android.support.v4.media.session.b.k("C7E1E97C4E0E", _cursor);
      final int _cursorIndexOfRuleaction = android.support.v4.media.session.b.k("C7F1F66C6319F2519D40", _cursor);
      final int _cursorIndexOfThreatDateAndTime = android.support.v4.media.session.b.k("C1ECE86C430EC259864BC5F7B4EA18E5FA", _cursor);
      final int _cursorIndexOfThreatDetectedFlag = android.support.v4.media.session.b.k("C1ECE86C430EC25D864BE7EDB5DA37E4FE00", _cursor);
      final int _cursorIndexOfMobileSessionID = android.support.v4.media.session.b.k("D8EBF8604E1FD55D815DEDF6BEF735", _cursor);
      final int _cursorIndexOfDefaultValue = android.support.v4.media.session.b.k("D1E1FC685716F24E9342F1FC", _cursor);
      final int _cursorIndexOfShortdescription = android.support.v4.media.session.b.k("C6ECF57B563EE34B915CEDE9A4D71EE6", _cursor);
      final int _cursorIndexOfRecommendation = android.support.v4.media.session.b.k("C7E1F9664F17E356964FF0F0BFD025EDE713", _cursor);
      final int _cursorIndexOfRedirecturl = android.support.v4.media.session.b.k("E7E1FE60501FE54C875CE8", _cursor);
      // Callers wanting a single rule must handle the empty list before taking the first element.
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
        // Each mapped rule is added even if every column was NULL, so such a row yields an entity
        // whose fields are all null.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing here also covers an early exit by exception from the mapping loop.
      _cursor.close();
      _statement.b();
    }
  }
}
