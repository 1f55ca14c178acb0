/*
 * Room database file "AddParamsDB_v2" at schema version 1 holding the single AddParamsEntity_v2
 * table. The delegate gives the open helper the create and drop statements, and addParamsDao()
 * builds one DAO on first request that works through this database.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The rules' extra parameters: one encrypted row per rule and parameter id.
 */
public class AddParamsDB_v2 extends RoomDatabase {
  private volatile AddParamsDao _dao;

  public AddParamsDB_v2(Context context) {
    init(new SupportSQLiteOpenHelper(context, "AddParamsDB_v2", new RoomOpenHelper(new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Five text columns; the first two are NOT NULL and form a composite primary key, so the
        // first value may repeat as long as the second differs.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AddParamsEntity_v2` (`C7F1F66C4B1E` TEXT NOT NULL, `C5E5E8684F13E2` TEXT NOT NULL, `D4E0FE794308B7` TEXT, `D4E0FE794308B4` TEXT, `D4E0FE794308B5` TEXT, PRIMARY KEY(`C7F1F66C4B1E`, `C5E5E8684F13E2`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `AddParamsEntity_v2`");
      }
    })));
  }

  /**
   * synchronized with the volatile field gives every caller the same AddParamsDaoImpl.
   */
  public synchronized AddParamsDao addParamsDao() {
    if (_dao == null) {
      _dao = new AddParamsDaoImpl(this);
    }
    return _dao;
  }

  @Override
  public void clearAllTables() {
    // Deletes every row but keeps the table.
    getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `AddParamsEntity_v2`");
  }
}
