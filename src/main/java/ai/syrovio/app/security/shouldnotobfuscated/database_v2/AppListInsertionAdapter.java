/*
 * Binds an AppInfo to the six placeholders of an insert into AppListEntity_v2, which
 * AppListDaoImpl.saveParamsInDB uses. Each getter's value goes to the position of its column in
 * the statement's column list, and a null value is bound as SQL NULL.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class AppListInsertionAdapter extends EntityInsertionAdapter<AppInfo> {
  final AppListDaoImpl daoImpl;

  public AppListInsertionAdapter(AppListDaoImpl dao, RoomDatabase database) {
    super(database);
    daoImpl = dao;
  }

  @Override
  public void bind(SupportSQLiteStatement statement, AppInfo appInfo) {
    // Positions 1 to 6 must follow the column order in createQuery; swapping two would store
    // values under the wrong columns.
    String str = appInfo.getAppName();
    if (str == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, appInfo.getAppName());
    }
    if (appInfo.getAppPackage() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, appInfo.getAppPackage());
    }
    if (appInfo.getAppVersion() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, appInfo.getAppVersion());
    }
    if (appInfo.getAppHashMD5() == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, appInfo.getAppHashMD5());
    }
    if (appInfo.getAppHashSHA1() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, appInfo.getAppHashSHA1());
    }
    if (appInfo.getAppHashSHA256() == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, appInfo.getAppHashSHA256());
    }
  }

  @Override
  public String createQuery() {
    // OR IGNORE makes SQLite skip a row that breaks a uniqueness or NOT NULL constraint instead of
    // raising an error.
    return "INSERT OR IGNORE INTO `AppListEntity_v2` (`D4F4EA474317E3`,`C5E5F962431DE3769343E1`,`C3E1E87A4B15E87B9D4AE1`,`D8C0AF`,`C6CCDB38`,`C6CCDB3B174C`) VALUES (?,?,?,?,?,?)";
  }
}
