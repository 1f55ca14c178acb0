/*
 * Room database file "AdaptiveDB" at schema version 1 holding the single AdaptiveEntity table. The
 * delegate gives the open helper the create and drop statements, and adaptiveDao() builds one DAO
 * on first request that reads and writes through this database.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The rules' adaptive dialog settings: one encrypted row per rule id.
 */
public class AdaptiveDB extends RoomDatabase {
  private volatile AdaptiveDao _dao;

  public AdaptiveDB(Context context) {
    init(new SupportSQLiteOpenHelper(context, "AdaptiveDB", new RoomOpenHelper(new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Six text columns; only the first is NOT NULL and it alone is the primary key, so a
        // second row with the same key value conflicts with the stored one.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AdaptiveEntity` (`E7F1F66C6B1E` TEXT NOT NULL, `F6EBF46D4B0EEF579C4FE8CDB9CA1DED` TEXT, `ECE1E9444709F559954B` TEXT, `FBEBD76C5109E75F97` TEXT, `E1EDF76C721FF4519D4A` TEXT, `F6EBF46D4B0EEF579C4FE8D4B5CD02E9F802` TEXT, PRIMARY KEY(`E7F1F66C6B1E`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `AdaptiveEntity`");
      }
    })));
  }

  /**
   * synchronized together with the volatile field makes concurrent first calls share one
   * AdaptiveDaoImpl.
   */
  public synchronized AdaptiveDao adaptiveDao() {
    if (_dao == null) {
      _dao = new AdaptiveDaoImpl(this);
    }
    return _dao;
  }

  @Override
  public void clearAllTables() {
    // Deletes every row but keeps the table and its schema.
    getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `AdaptiveEntity`");
  }
}
