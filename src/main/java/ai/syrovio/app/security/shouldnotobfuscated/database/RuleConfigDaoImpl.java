/*
 * Reads and writes RuleConfigEntity rows through the RoomDatabase handed to the constructor. Each
 * query method follows the same steps: it acquires a pooled RoomSQLiteQuery, binds its arguments
 * and runs it through DBUtil.query. It then maps cursor columns by name and, in a finally block,
 * closes the cursor and releases the query. The delete method and the three save methods each wrap
 * one write in its own transaction, with endTransaction in finally so that a failed write is
 * rolled back. Every method shares the database field and the four write helpers that the
 * constructor builds once.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RuleConfigDaoImpl implements RuleConfigDao {
  /**
   * Every query and transaction runs against this database; the same instance is also handed to
   * each adapter and to the delete statement.
   */
  private final RoomDatabase __db;

  /**
   * Shared prepared delete statement. acquire hands out the cached compiled statement when it is
   * free, and release must follow every acquire so that later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDataFromDatabase;

  /**
   * Built from RuleConfigInsertAdapter and used only by saveRuleConfigInDB.
   */
  private final androidx.room.EntityInsertionAdapter<RuleConfigEntity> __insertAdapterOfRuleConfigEntity;

  /**
   * Built from RuleConfigInsertOrIgnoreAdapter and used only by saveDataInVulnerabilityDB.
   */
  private final androidx.room.EntityInsertionAdapter<RuleConfigEntity> __insertionAdapterOfRuleConfigEntity;

  /**
   * Built from RuleConfigInsertOrReplaceAdapter and used only by saveAndUpdateDataInRuleConfigDB.
   */
  private final androidx.room.EntityInsertionAdapter<RuleConfigEntity> __insertionAdapterOfRuleConfigEntity_1;

  /**
   * Builds the three insert helpers and the delete statement once, passing this DAO and the
   * database to each.
   */
  public RuleConfigDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfRuleConfigEntity = new RuleConfigInsertAdapter(this, __db);
    this.__insertionAdapterOfRuleConfigEntity = new RuleConfigInsertOrIgnoreAdapter(this, __db);
    this.__insertionAdapterOfRuleConfigEntity_1 = new RuleConfigInsertOrReplaceAdapter(this, __db);
    this.__preparedStmtOfDeleteAllDataFromDatabase = new RuleConfigDeleteAdapter(this, __db);
  }

  /**
   * The empty list means no type converter is required; the only non-primitive mapping here,
   * Response and RulesResult, is done by hand between integers and Booleans.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Deletes rows using the prepared statement's SQL, with channelID bound to parameter 1 and
   * custId to parameter 2. A null custId is bound as SQL NULL, not as text. If executeUpdateDelete
   * throws, setTransactionSuccessful is skipped and endTransaction rolls the delete back. The
   * statement is released in both cases.
   */
  @Override
  public void deleteAllDataFromDatabase(int channelID, String custId) {
    // Fails fast when called from a coroutine context that inherited a suspending Room
    // transaction, before any statement is taken.
    this.__db.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAllDataFromDatabase.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, channelID);
    _argIndex = 2;
    if (custId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, custId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release sits in finally so that a failed delete still frees the shared statement for the
      // next acquire.
      __preparedStmtOfDeleteAllDataFromDatabase.release(_stmt);
    }
  }

  /**
   * Loads every row of the table into new RuleConfigEntity objects, in whatever order SQLite
   * returns them, since the query has no ORDER BY. An empty table gives an empty list, not null.
   */
  @Override
  public List<RuleConfigEntity> getAllRuleConfig() {
    final String _sql = "Select * from RuleConfigEntity";
    // The second argument, 0, is the number of bind parameters; the query object comes from a
    // shared pool and goes back to it through release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop. getColumnIndexOrThrow throws
      // if a column is absent, so a result missing any of these twenty columns fails here instead
      // of producing partly filled entities.
      final int _cursorIndexOfRuleid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ruleid");
      final int _cursorIndexOfChannelId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ChannelId");
      final int _cursorIndexOfClassname = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Classname");
      final int _cursorIndexOfClientId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ClientId");
      final int _cursorIndexOfCommand = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Command");
      final int _cursorIndexOfCustId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "CustId");
      final int _cursorIndexOfMethodname = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Methodname");
      final int _cursorIndexOfMsg = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Msg");
      final int _cursorIndexOfParentflag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ParentFlag");
      final int _cursorIndexOfResponse = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Response");
      final int _cursorIndexOfRuleRequestId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "RuleRequestId");
      final int _cursorIndexOfRulesResult = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "RulesResult");
      final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Title");
      final int _cursorIndexOfCallbackFlag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "CallbackFlag");
      final int _cursorIndexOfResult = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Result");
      final int _cursorIndexOfRuleaction = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "RuleAction");
      final int _cursorIndexOfMapperId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "MapperId");
      final int _cursorIndexOfThreatDateAndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ThreatDateAndTime");
      final int _cursorIndexOfThreatDetectedFlag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ThreatDetectedFlag");
      final int _cursorIndexOfMobileSessionID = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "MobileSessionID");
      // The capacity is preset from getCount; the list still grows by exactly one item per
      // successful moveToNext.
      final List<RuleConfigEntity> _result = new ArrayList<RuleConfigEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RuleConfigEntity _item = new RuleConfigEntity();
        // Integer columns such as ruleid, ChannelId, ClientId, CustId, RuleRequestId, CallbackFlag
        // and MapperId are read with getInt and no null check, so a SQL NULL in them arrives as 0.
        _item.setRuleid(_cursor.getInt(_cursorIndexOfRuleid));
        _item.setChannelId(_cursor.getInt(_cursorIndexOfChannelId));
        final String _tmpClassname;
        // Text columns are checked with isNull first so that a SQL NULL stays null in the entity.
        if (_cursor.isNull(_cursorIndexOfClassname)) {
          _tmpClassname = null;
        } else {
          _tmpClassname = _cursor.getString(_cursorIndexOfClassname);
        }
        _item.setClassname(_tmpClassname);
        _item.setClientId(_cursor.getInt(_cursorIndexOfClientId));
        final String _tmpCommand;
        if (_cursor.isNull(_cursorIndexOfCommand)) {
          _tmpCommand = null;
        } else {
          _tmpCommand = _cursor.getString(_cursorIndexOfCommand);
        }
        _item.setCommand(_tmpCommand);
        _item.setCustId(_cursor.getInt(_cursorIndexOfCustId));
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
        final String _tmpParentflag;
        if (_cursor.isNull(_cursorIndexOfParentflag)) {
          _tmpParentflag = null;
        } else {
          _tmpParentflag = _cursor.getString(_cursorIndexOfParentflag);
        }
        _item.setParentflag(_tmpParentflag);
        // Response is stored as an integer and mapped to a three-state Boolean: NULL gives null, 0
        // gives false, and any other value, for example 1 or 2, gives true.
        final Integer _tmpResponse;
        if (_cursor.isNull(_cursorIndexOfResponse)) {
          _tmpResponse = null;
        } else {
          _tmpResponse = _cursor.getInt(_cursorIndexOfResponse);
        }
        final Boolean _tmpResponse_1;
        if (_tmpResponse == null) {
          _tmpResponse_1 = null;
        } else {
          _tmpResponse_1 = _tmpResponse != 0;
        }
        _item.setResponse(_tmpResponse_1);
        _item.setRuleRequestId(_cursor.getInt(_cursorIndexOfRuleRequestId));
        // RulesResult uses the same mapping as Response: a stored 0 gives false, 5 gives true and
        // NULL gives null.
        final Integer _tmpRulesResult;
        if (_cursor.isNull(_cursorIndexOfRulesResult)) {
          _tmpRulesResult = null;
        } else {
          _tmpRulesResult = _cursor.getInt(_cursorIndexOfRulesResult);
        }
        final Boolean _tmpRulesResult_1;
        if (_tmpRulesResult == null) {
          _tmpRulesResult_1 = null;
        } else {
          _tmpRulesResult_1 = _tmpRulesResult != 0;
        }
        _item.setRulesResult(_tmpRulesResult_1);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        _item.setCallbackFlag(_cursor.getInt(_cursorIndexOfCallbackFlag));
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
        _item.setMapperId(_cursor.getInt(_cursorIndexOfMapperId));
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
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both calls run in finally, so an exception from a column lookup or a setter still closes
      // the cursor and returns the query to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the ruleid of every row whose ruleaction equals the argument, one entry per matching
   * row. SQLite matches column names case-insensitively, so ruleaction here is the same column
   * that getAllRuleConfig reads as RuleAction. A null argument is bound as NULL, and because "=
   * NULL" is never true in SQL, that case returns an empty list.
   */
  @Override
  public List<Integer> getColseActionRuleId(String ruleAction) {
    final String _sql = "SELECT ruleid FROM RuleConfigEntity WHERE ruleaction = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ruleAction == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ruleAction);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Integer _item;
        // Column 0 is the only selected column, ruleid. Here a NULL is kept as a null element,
        // whereas the entity mapping in getAllRuleConfig turns it into 0.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the rows whose ruleid is not NULL, because COUNT over a named column skips NULLs; for
   * example, 5 rows with one NULL ruleid give 4.
   */
  @Override
  public int getRowCount() {
    final String _sql = "SELECT COUNT(ruleid) FROM RuleConfigEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate without GROUP BY yields exactly one row, so on an empty table COUNT itself
      // returns 0. The else branch only covers a cursor that has no row at all.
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
   * Returns the rows whose ruleid equals completeRuleId, mapped field by field exactly as in
   * getAllRuleConfig. The list is empty when nothing matches and holds every row that does match.
   */
  @Override
  public List<RuleConfigEntity> getSingleRuleConfig(int completeRuleId) {
    final String _sql = "Select * from RuleConfigEntity WHERE ruleid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int widens to a long for bindLong, so any int value, including a negative one, binds
    // unchanged.
    _statement.bindLong(_argIndex, completeRuleId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRuleid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ruleid");
      final int _cursorIndexOfChannelId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ChannelId");
      final int _cursorIndexOfClassname = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Classname");
      final int _cursorIndexOfClientId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ClientId");
      final int _cursorIndexOfCommand = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Command");
      final int _cursorIndexOfCustId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "CustId");
      final int _cursorIndexOfMethodname = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Methodname");
      final int _cursorIndexOfMsg = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Msg");
      final int _cursorIndexOfParentflag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ParentFlag");
      final int _cursorIndexOfResponse = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Response");
      final int _cursorIndexOfRuleRequestId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "RuleRequestId");
      final int _cursorIndexOfRulesResult = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "RulesResult");
      final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Title");
      final int _cursorIndexOfCallbackFlag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "CallbackFlag");
      final int _cursorIndexOfResult = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Result");
      final int _cursorIndexOfRuleaction = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "RuleAction");
      final int _cursorIndexOfMapperId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "MapperId");
      final int _cursorIndexOfThreatDateAndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ThreatDateAndTime");
      final int _cursorIndexOfThreatDetectedFlag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ThreatDetectedFlag");
      final int _cursorIndexOfMobileSessionID = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "MobileSessionID");
      final List<RuleConfigEntity> _result = new ArrayList<RuleConfigEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RuleConfigEntity _item = new RuleConfigEntity();
        _item.setRuleid(_cursor.getInt(_cursorIndexOfRuleid));
        _item.setChannelId(_cursor.getInt(_cursorIndexOfChannelId));
        final String _tmpClassname;
        if (_cursor.isNull(_cursorIndexOfClassname)) {
          _tmpClassname = null;
        } else {
          _tmpClassname = _cursor.getString(_cursorIndexOfClassname);
        }
        _item.setClassname(_tmpClassname);
        _item.setClientId(_cursor.getInt(_cursorIndexOfClientId));
        final String _tmpCommand;
        if (_cursor.isNull(_cursorIndexOfCommand)) {
          _tmpCommand = null;
        } else {
          _tmpCommand = _cursor.getString(_cursorIndexOfCommand);
        }
        _item.setCommand(_tmpCommand);
        _item.setCustId(_cursor.getInt(_cursorIndexOfCustId));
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
        final String _tmpParentflag;
        if (_cursor.isNull(_cursorIndexOfParentflag)) {
          _tmpParentflag = null;
        } else {
          _tmpParentflag = _cursor.getString(_cursorIndexOfParentflag);
        }
        _item.setParentflag(_tmpParentflag);
        // Same mapping as in getAllRuleConfig: NULL gives null, 0 gives false and any non-zero
        // value gives true.
        final Integer _tmpResponse;
        if (_cursor.isNull(_cursorIndexOfResponse)) {
          _tmpResponse = null;
        } else {
          _tmpResponse = _cursor.getInt(_cursorIndexOfResponse);
        }
        final Boolean _tmpResponse_1;
        if (_tmpResponse == null) {
          _tmpResponse_1 = null;
        } else {
          _tmpResponse_1 = _tmpResponse != 0;
        }
        _item.setResponse(_tmpResponse_1);
        _item.setRuleRequestId(_cursor.getInt(_cursorIndexOfRuleRequestId));
        // RulesResult follows the same NULL, zero and non-zero mapping as Response just above.
        final Integer _tmpRulesResult;
        if (_cursor.isNull(_cursorIndexOfRulesResult)) {
          _tmpRulesResult = null;
        } else {
          _tmpRulesResult = _cursor.getInt(_cursorIndexOfRulesResult);
        }
        final Boolean _tmpRulesResult_1;
        if (_tmpRulesResult == null) {
          _tmpRulesResult_1 = null;
        } else {
          _tmpRulesResult_1 = _tmpRulesResult != 0;
        }
        _item.setRulesResult(_tmpRulesResult_1);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        _item.setCallbackFlag(_cursor.getInt(_cursorIndexOfCallbackFlag));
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
        _item.setMapperId(_cursor.getInt(_cursorIndexOfMapperId));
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Writes one entity through the adapter built from RuleConfigInsertOrReplaceAdapter, inside a
   * transaction that commits only if insert returns without throwing.
   */
  @Override
  public void saveAndUpdateDataInRuleConfigDB(RuleConfigEntity singleRuleConfigEntity) {
    this.__db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRuleConfigEntity_1.insert(singleRuleConfigEntity);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs even when insert throws; because setTransactionSuccessful was then
      // never reached, the write is rolled back.
      __db.endTransaction();
    }
  }

  /**
   * Same transaction pattern as saveAndUpdateDataInRuleConfigDB, but through the adapter built
   * from RuleConfigInsertOrIgnoreAdapter. The parameter is an ordinary RuleConfigEntity, whatever
   * its name suggests.
   */
  @Override
  public void saveDataInVulnerabilityDB(RuleConfigEntity vulnerabilityDBEntity) {
    this.__db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRuleConfigEntity.insert(vulnerabilityDBEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction pattern again, through the adapter built from RuleConfigInsertAdapter. How a
   * clash with an existing row is handled depends on that adapter's own SQL, not on this method.
   */
  @Override
  public void saveRuleConfigInDB(RuleConfigEntity ruleConfigEntity) {
    this.__db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertAdapterOfRuleConfigEntity.insert(ruleConfigEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
