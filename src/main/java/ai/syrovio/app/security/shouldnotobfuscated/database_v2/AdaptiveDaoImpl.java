/*
 * Implements AdaptiveDao on a Room database, storing RuleConfig objects in the AdaptiveEntity
 * table. Saving hands the object to AdaptiveEntityInsertAdapter, which binds its six string fields
 * into an INSERT OR REPLACE. That insert runs inside a transaction that rolls back if it throws.
 * Reading selects all rows, resolves the six column positions by name, and copies each row into a
 * fresh RuleConfig. Both paths share the one RoomDatabase given to the constructor, and neither
 * may be called from inside a suspending Room transaction.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdaptiveDaoImpl implements AdaptiveDao {
  /**
   * The database every operation in this class runs against. It is supplied by the caller and
   * never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Built once per DAO and reused for every save. It owns the insert SQL and the
   * field-to-placeholder binding.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAdaptiveEntity;

  public AdaptiveDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdaptiveEntity = new AdaptiveEntityInsertAdapter(this, __db);
  }

  /**
   * Reports that no type converters are needed, because every column is written and read as plain
   * text.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void saveAdaptiveObjInDB(final RuleConfig adaptiveModel) {
    // Throws if the caller is inside a suspending Room transaction, where this blocking call is
    // not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAdaptiveEntity.insert(adaptiveModel);
      // Reached only when the insert did not throw. Without this mark, endTransaction in the
      // finally block rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RuleConfig> getAllAdaptiveData() {
    // No parameters and no ORDER BY, so rows come back in whatever order SQLite returns them.
    final String _sql = "Select * from AdaptiveEntity";
    // Takes a query object from Room's pool with zero bind arguments. It is handed back by release
    // in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument tells Room not to copy the cursor into memory, and null means no
    // cancellation signal.
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws IllegalArgumentException if the column is absent. A table whose column
      // names differ from those in AdaptiveEntityInsertAdapter.createQuery therefore fails here,
      // before any row is read.
      final int _cursorIndexOfRuleId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "E7F1F66C6B1E");
      final int _cursorIndexOfConditionalTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "F6EBF46D4B0EEF579C4FE8CDB9CA1DED");
      final int _cursorIndexOfYesMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ECE1E9444709F559954B");
      final int _cursorIndexOfNoMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "FBEBD76C5109E75F97");
      final int _cursorIndexOfTimePeriod = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "E1EDF76C721FF4519D4A");
      final int _cursorIndexOfConditionalMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "F6EBF46D4B0EEF579C4FE8D4B5CD02E9F802");
      // Pre-sized to the row count so the list need not grow. An empty table gives an empty list,
      // not null.
      final List<RuleConfig> _result = new ArrayList<RuleConfig>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RuleConfig _item;
        _item = new RuleConfig();
        final String _tmpRuleId;
        // A NULL cell is kept as a null field rather than read as text. The same pattern repeats
        // for all six columns.
        if (_cursor.isNull(_cursorIndexOfRuleId)) {
          _tmpRuleId = null;
        } else {
          _tmpRuleId = _cursor.getString(_cursorIndexOfRuleId);
        }
        _item.setRuleId(_tmpRuleId);
        final String _tmpConditionalTitle;
        if (_cursor.isNull(_cursorIndexOfConditionalTitle)) {
          _tmpConditionalTitle = null;
        } else {
          _tmpConditionalTitle = _cursor.getString(_cursorIndexOfConditionalTitle);
        }
        _item.setConditionalTitle(_tmpConditionalTitle);
        final String _tmpYesMessage;
        if (_cursor.isNull(_cursorIndexOfYesMessage)) {
          _tmpYesMessage = null;
        } else {
          _tmpYesMessage = _cursor.getString(_cursorIndexOfYesMessage);
        }
        _item.setYesMessage(_tmpYesMessage);
        final String _tmpNoMessage;
        if (_cursor.isNull(_cursorIndexOfNoMessage)) {
          _tmpNoMessage = null;
        } else {
          _tmpNoMessage = _cursor.getString(_cursorIndexOfNoMessage);
        }
        _item.setNoMessage(_tmpNoMessage);
        final String _tmpTimePeriod;
        if (_cursor.isNull(_cursorIndexOfTimePeriod)) {
          _tmpTimePeriod = null;
        } else {
          _tmpTimePeriod = _cursor.getString(_cursorIndexOfTimePeriod);
        }
        _item.setTimePeriod(_tmpTimePeriod);
        final String _tmpConditionalMessage;
        if (_cursor.isNull(_cursorIndexOfConditionalMessage)) {
          _tmpConditionalMessage = null;
        } else {
          _tmpConditionalMessage = _cursor.getString(_cursorIndexOfConditionalMessage);
        }
        _item.setConditionalMessage(_tmpConditionalMessage);
        // Rows are appended in cursor order, so the list follows the order the query returned.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping throws, so the cursor is closed and the pooled query is released in
      // every case.
      _cursor.close();
      _statement.release();
    }
  }
}
