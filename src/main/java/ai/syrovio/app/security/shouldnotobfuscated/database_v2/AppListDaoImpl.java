/*
 * Stores and reads AppInfo rows in the AppListEntity_v2 table through Room. The two write methods
 * each run one adapter inside a transaction: saveParamsInDB inserts through
 * AppListInsertionAdapter, whose INSERT OR IGNORE skips a row that conflicts with a constraint,
 * and saveAndUpdateParamsInDB passes the entity to AppListEntityUpdateAdapter. The three read
 * methods return the package column alone, every full row, or the first row whose package column
 * equals a given value. Each read acquires a pooled query, maps SQL NULL to Java null, and closes
 * the cursor and releases the query in a finally block, even when mapping fails.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppListDaoImpl implements AppListDao {
  private final RoomDatabase __db;

  /**
   * Insert adapter whose statement skips conflicting rows instead of failing; see
   * AppListInsertionAdapter.
   */
  private final EntityInsertionAdapter<AppInfo> __insertionAdapterOfAppListEntity_v2;

  /**
   * Update adapter; its statement and the way it picks the row to change are defined in
   * AppListEntityUpdateAdapter.
   */
  private final EntityDeletionOrUpdateAdapter<AppInfo> __updateAdapterOfAppListEntity_v2;

  public AppListDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppListEntity_v2 = new AppListInsertionAdapter(this, __db);
    this.__updateAdapterOfAppListEntity_v2 = new AppListEntityUpdateAdapter(this, __db);
  }

  /**
   * No type converters are needed, since all six columns are read as strings.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void saveParamsInDB(final AppInfo appInfo) {
    __db.assertNotSuspendingTransaction();
    // The commit mark is set only after insert returns, so a throwing insert is rolled back by
    // endTransaction; because the statement uses OR IGNORE, an entity that clashes with an
    // existing row leaves the table unchanged without raising an exception.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppListEntity_v2.insert(appInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveAndUpdateParamsInDB(final AppInfo appInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of affected rows that handle returns is discarded, so callers cannot tell
      // whether any row was changed.
      __updateAdapterOfAppListEntity_v2.handle(appInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<String> getListofAppFromDB() {
    // Selects only the column that getAllAppList maps to appPackage, so each list entry is one
    // stored package value, in the order SQLite returns the rows.
    final String _sql = "SELECT C5E5F962431DE3769343E1 FROM AppListEntity_v2 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // Index 0 is correct because the query selects a single column; a NULL value is added as a
        // null entry rather than skipped.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AppInfo> getAllAppList() {
    // Same per-row mapping as getRowById, but over every row; an empty table gives an empty list.
    final String _sql = "Select * from AppListEntity_v2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // Looking indexes up by name keeps the mapping independent of the table's column order; a
      // missing column throws here before any row is read.
      final int _cursorIndexOfCOLAPPNAME = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D4F4EA474317E3");
      final int _cursorIndexOfCOLAPPPACKAGE = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C5E5F962431DE3769343E1");
      final int _cursorIndexOfCOLAPPVERSION = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C3E1E87A4B15E87B9D4AE1");
      final int _cursorIndexOfCOLAPPMD5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D8C0AF");
      final int _cursorIndexOfCOLAPPSHA1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C6CCDB38");
      final int _cursorIndexOfCOLAPPSHA256 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C6CCDB3B174C");
      final List<AppInfo> _result = new ArrayList<AppInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AppInfo _item;
        _item = new AppInfo();
        final String _tmpAppName;
        // Each of the six columns goes through the same null check, so a NULL cell leaves the
        // matching AppInfo property null.
        if (_cursor.isNull(_cursorIndexOfCOLAPPNAME)) {
          _tmpAppName = null;
        } else {
          _tmpAppName = _cursor.getString(_cursorIndexOfCOLAPPNAME);
        }
        _item.setAppName(_tmpAppName);
        final String _tmpAppPackage;
        if (_cursor.isNull(_cursorIndexOfCOLAPPPACKAGE)) {
          _tmpAppPackage = null;
        } else {
          _tmpAppPackage = _cursor.getString(_cursorIndexOfCOLAPPPACKAGE);
        }
        _item.setAppPackage(_tmpAppPackage);
        final String _tmpAppVersion;
        if (_cursor.isNull(_cursorIndexOfCOLAPPVERSION)) {
          _tmpAppVersion = null;
        } else {
          _tmpAppVersion = _cursor.getString(_cursorIndexOfCOLAPPVERSION);
        }
        _item.setAppVersion(_tmpAppVersion);
        final String _tmpAppHashMD5;
        if (_cursor.isNull(_cursorIndexOfCOLAPPMD5)) {
          _tmpAppHashMD5 = null;
        } else {
          _tmpAppHashMD5 = _cursor.getString(_cursorIndexOfCOLAPPMD5);
        }
        _item.setAppHashMD5(_tmpAppHashMD5);
        final String _tmpAppHashSHA1;
        if (_cursor.isNull(_cursorIndexOfCOLAPPSHA1)) {
          _tmpAppHashSHA1 = null;
        } else {
          _tmpAppHashSHA1 = _cursor.getString(_cursorIndexOfCOLAPPSHA1);
        }
        _item.setAppHashSHA1(_tmpAppHashSHA1);
        final String _tmpAppHashSHA256;
        if (_cursor.isNull(_cursorIndexOfCOLAPPSHA256)) {
          _tmpAppHashSHA256 = null;
        } else {
          _tmpAppHashSHA256 = _cursor.getString(_cursorIndexOfCOLAPPSHA256);
        }
        _item.setAppHashSHA256(_tmpAppHashSHA256);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs after a normal return and after an exception alike, returning the cursor and the
      // pooled query.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AppInfo getRowById(String packageName) {
    final String _sql = "SELECT * FROM AppListEntity_v2 WHERE  C5E5F962431DE3769343E1 = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null packageName binds SQL NULL, which never compares equal to anything, so the method
    // then returns null.
    if (packageName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, packageName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved even when no row matches, so a missing column throws instead of the
      // method returning null.
      final int _cursorIndexOfCOLAPPNAME = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D4F4EA474317E3");
      final int _cursorIndexOfCOLAPPPACKAGE = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C5E5F962431DE3769343E1");
      final int _cursorIndexOfCOLAPPVERSION = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C3E1E87A4B15E87B9D4AE1");
      final int _cursorIndexOfCOLAPPMD5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "D8C0AF");
      final int _cursorIndexOfCOLAPPSHA1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C6CCDB38");
      final int _cursorIndexOfCOLAPPSHA256 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "C6CCDB3B174C");
      final AppInfo _result;
      // Only the first matching row is read; no match yields null.
      if (_cursor.moveToFirst()) {
        _result = new AppInfo();
        final String _tmpAppName;
        if (_cursor.isNull(_cursorIndexOfCOLAPPNAME)) {
          _tmpAppName = null;
        } else {
          _tmpAppName = _cursor.getString(_cursorIndexOfCOLAPPNAME);
        }
        _result.setAppName(_tmpAppName);
        final String _tmpAppPackage;
        if (_cursor.isNull(_cursorIndexOfCOLAPPPACKAGE)) {
          _tmpAppPackage = null;
        } else {
          _tmpAppPackage = _cursor.getString(_cursorIndexOfCOLAPPPACKAGE);
        }
        _result.setAppPackage(_tmpAppPackage);
        final String _tmpAppVersion;
        if (_cursor.isNull(_cursorIndexOfCOLAPPVERSION)) {
          _tmpAppVersion = null;
        } else {
          _tmpAppVersion = _cursor.getString(_cursorIndexOfCOLAPPVERSION);
        }
        _result.setAppVersion(_tmpAppVersion);
        final String _tmpAppHashMD5;
        if (_cursor.isNull(_cursorIndexOfCOLAPPMD5)) {
          _tmpAppHashMD5 = null;
        } else {
          _tmpAppHashMD5 = _cursor.getString(_cursorIndexOfCOLAPPMD5);
        }
        _result.setAppHashMD5(_tmpAppHashMD5);
        final String _tmpAppHashSHA1;
        if (_cursor.isNull(_cursorIndexOfCOLAPPSHA1)) {
          _tmpAppHashSHA1 = null;
        } else {
          _tmpAppHashSHA1 = _cursor.getString(_cursorIndexOfCOLAPPSHA1);
        }
        _result.setAppHashSHA1(_tmpAppHashSHA1);
        final String _tmpAppHashSHA256;
        if (_cursor.isNull(_cursorIndexOfCOLAPPSHA256)) {
          _tmpAppHashSHA256 = null;
        } else {
          _tmpAppHashSHA256 = _cursor.getString(_cursorIndexOfCOLAPPSHA256);
        }
        _result.setAppHashSHA256(_tmpAppHashSHA256);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs whether a row was found, none was, or mapping threw.
      _cursor.close();
      _statement.release();
    }
  }
}
