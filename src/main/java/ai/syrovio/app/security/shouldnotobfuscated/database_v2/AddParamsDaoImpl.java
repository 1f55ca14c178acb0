/*
 * Reads and writes AddParams rows of the AddParamsEntity_v2 table through a Room database. Both
 * read methods follow one path: acquire a pooled query, check the thread's transaction state, run
 * the query, resolve all five column indexes once, copy each row's five string columns into a
 * fresh AddParams, then close the cursor and release the query in a finally block. The single
 * write runs the insertion adapter inside its own transaction and commits only when the insert
 * returns without throwing.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AddParamsDaoImpl implements AddParamsDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor from this DAO and the database; its statement text and binding
   * live in AddParamsInsertAdapter.
   */
  private final EntityInsertionAdapter<AddParams> __insertionAdapterOfAddParamsEntity_v2;

  public AddParamsDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAddParamsEntity_v2 = new AddParamsInsertAdapter(this, __db);
  }

  /**
   * Returns an empty list because no type converters are needed: every column read here is a plain
   * string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<AddParams> getAllParams() {
    final String _sql = "Select * from AddParamsEntity_v2";
    // Zero bind arguments; the query object comes from a shared pool and must be handed back with
    // release, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Checks that the call is not made from inside a suspending transaction before the database is
    // touched.
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and with no cancellation signal.
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once, before the loop; a missing column throws
      // IllegalArgumentException here, before any row is read, and the finally block still closes
      // the cursor.
      final int _cursorIndexOfCOL_RULEID = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C7F1F66C4B1E");
      final int _cursorIndexOfCOL_PARAMID = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C5E5E8684F13E2");
      final int _cursorIndexOfCOL_ADDPAR1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D4E0FE794308B7");
      final int _cursorIndexOfCOL_ADDPAR2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D4E0FE794308B4");
      final int _cursorIndexOfCOL_ADDPAR3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D4E0FE794308B5");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<AddParams> _result = new ArrayList<AddParams>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AddParams _item;
        _item = new AddParams();
        final String _tmpRuleid;
        // SQL NULL becomes a Java null instead of being read with getString; the same check
        // repeats for each of the five columns.
        if (_cursor.isNull(_cursorIndexOfCOL_RULEID)) {
          _tmpRuleid = null;
        } else {
          _tmpRuleid = _cursor.getString(_cursorIndexOfCOL_RULEID);
        }
        _item.setRuleid(_tmpRuleid);
        final String _tmpParamid;
        if (_cursor.isNull(_cursorIndexOfCOL_PARAMID)) {
          _tmpParamid = null;
        } else {
          _tmpParamid = _cursor.getString(_cursorIndexOfCOL_PARAMID);
        }
        _item.setParamid(_tmpParamid);
        final String _tmpAddpar1;
        if (_cursor.isNull(_cursorIndexOfCOL_ADDPAR1)) {
          _tmpAddpar1 = null;
        } else {
          _tmpAddpar1 = _cursor.getString(_cursorIndexOfCOL_ADDPAR1);
        }
        _item.setAddpar1(_tmpAddpar1);
        final String _tmpAddpar2;
        if (_cursor.isNull(_cursorIndexOfCOL_ADDPAR2)) {
          _tmpAddpar2 = null;
        } else {
          _tmpAddpar2 = _cursor.getString(_cursorIndexOfCOL_ADDPAR2);
        }
        _item.setAddpar2(_tmpAddpar2);
        final String _tmpAddpar3;
        if (_cursor.isNull(_cursorIndexOfCOL_ADDPAR3)) {
          _tmpAddpar3 = null;
        } else {
          _tmpAddpar3 = _cursor.getString(_cursorIndexOfCOL_ADDPAR3);
        }
        _item.setAddpar3(_tmpAddpar3);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the statement frees both resources even when mapping
      // a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AddParams> getParamsConfig(String ruleID) {
    // Filters on the same column that the read loop maps to ruleid.
    final String _sql = "Select * from AddParamsEntity_v2 WHERE C7F1F66C4B1E=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null ruleID binds SQL NULL, and because NULL = NULL is never true in SQL, the result is
    // then an empty list.
    if (ruleID == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, ruleID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCOL_RULEID = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C7F1F66C4B1E");
      final int _cursorIndexOfCOL_PARAMID = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C5E5E8684F13E2");
      final int _cursorIndexOfCOL_ADDPAR1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D4E0FE794308B7");
      final int _cursorIndexOfCOL_ADDPAR2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D4E0FE794308B4");
      final int _cursorIndexOfCOL_ADDPAR3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D4E0FE794308B5");
      final List<AddParams> _result = new ArrayList<AddParams>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AddParams _item;
        _item = new AddParams();
        final String _tmpRuleid;
        if (_cursor.isNull(_cursorIndexOfCOL_RULEID)) {
          _tmpRuleid = null;
        } else {
          _tmpRuleid = _cursor.getString(_cursorIndexOfCOL_RULEID);
        }
        _item.setRuleid(_tmpRuleid);
        final String _tmpParamid;
        if (_cursor.isNull(_cursorIndexOfCOL_PARAMID)) {
          _tmpParamid = null;
        } else {
          _tmpParamid = _cursor.getString(_cursorIndexOfCOL_PARAMID);
        }
        _item.setParamid(_tmpParamid);
        final String _tmpAddpar1;
        if (_cursor.isNull(_cursorIndexOfCOL_ADDPAR1)) {
          _tmpAddpar1 = null;
        } else {
          _tmpAddpar1 = _cursor.getString(_cursorIndexOfCOL_ADDPAR1);
        }
        _item.setAddpar1(_tmpAddpar1);
        final String _tmpAddpar2;
        if (_cursor.isNull(_cursorIndexOfCOL_ADDPAR2)) {
          _tmpAddpar2 = null;
        } else {
          _tmpAddpar2 = _cursor.getString(_cursorIndexOfCOL_ADDPAR2);
        }
        _item.setAddpar2(_tmpAddpar2);
        final String _tmpAddpar3;
        if (_cursor.isNull(_cursorIndexOfCOL_ADDPAR3)) {
          _tmpAddpar3 = null;
        } else {
          _tmpAddpar3 = _cursor.getString(_cursorIndexOfCOL_ADDPAR3);
        }
        _item.setAddpar3(_tmpAddpar3);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void saveParamsInDB(final AddParams addParams) {
    __db.assertNotSuspendingTransaction();
    // One transaction per call: setTransactionSuccessful is reached only if insert returns
    // normally, so endTransaction commits in that case and rolls the insert back if it throws.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAddParamsEntity_v2.insert(addParams);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
