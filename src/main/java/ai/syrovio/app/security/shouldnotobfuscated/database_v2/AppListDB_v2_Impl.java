/*
 * Opens the "AppListDB_v2" file at schema version 1 with AppListDbOpenCallback supplying the
 * schema steps, and builds its DAO once.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import android.content.Context;

import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class AppListDB_v2_Impl extends AppListDB_v2 {
  private volatile AppListDao _appListDao;

  public AppListDB_v2_Impl(Context context) {
    init(new SupportSQLiteOpenHelper(context, "AppListDB_v2", new RoomOpenHelper(new AppListDbOpenCallback(this, 1))));
  }

  @Override
  public synchronized AppListDao appListDao() {
    if (_appListDao == null) {
      _appListDao = new AppListDaoImpl(this);
    }
    return _appListDao;
  }

  @Override
  public void clearAllTables() {
    getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `AppListEntity_v2`");
  }
}
