package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Rewrites the AppListEntity_v2 row whose package matches the given AppInfo; no match changes
 * nothing.
 */
public final class AppListEntityUpdateAdapter extends EntityDeletionOrUpdateAdapter<AppInfo> {
  final AppListDaoImpl daoImpl;

  public AppListEntityUpdateAdapter(AppListDaoImpl dao, RoomDatabase database) {
    super(database);
    daoImpl = dao;
  }

  @Override
  public String createQuery() {
    return "UPDATE OR ABORT `AppListEntity_v2` SET `D4F4EA474317E3` = ?,`C5E5F962431DE3769343E1` = ?,`C3E1E87A4B15E87B9D4AE1` = ?,`D8C0AF` = ?,`C6CCDB38` = ?,`C6CCDB3B174C` = ? WHERE `C5E5F962431DE3769343E1` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, AppInfo appInfo) {
    // Positions 1 to 6 are the new values in createQuery's column order; 7 is the package that
    // picks the row.
    String[] values = {appInfo.getAppName(), appInfo.getAppPackage(), appInfo.getAppVersion(),
        appInfo.getAppHashMD5(), appInfo.getAppHashSHA1(), appInfo.getAppHashSHA256(), appInfo.getAppPackage()};
    for (int i = 0; i < values.length; i++) {
      if (values[i] == null) {
        statement.bindNull(i + 1);
      } else {
        statement.bindString(i + 1, values[i]);
      }
    }
  }
}
