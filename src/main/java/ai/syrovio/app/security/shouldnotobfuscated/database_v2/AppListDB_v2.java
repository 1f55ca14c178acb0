package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import androidx.room.RoomDatabase;

/**
 * The installed-app list: one row per package. AppListDB_v2_Impl opens it through
 * AppListDbOpenCallback.
 */
public abstract class AppListDB_v2 extends RoomDatabase {
  public abstract AppListDao appListDao();
}
