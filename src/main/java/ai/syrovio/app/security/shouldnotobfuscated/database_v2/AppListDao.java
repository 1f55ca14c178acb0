/*
 * Declares the save, update and lookup operations on AppInfo rows that AppListDaoImpl carries out.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import java.util.List;

public interface AppListDao {
    void saveParamsInDB(AppInfo entity);
    void saveAndUpdateParamsInDB(AppInfo entity);
    List<String> getListofAppFromDB();
    List<AppInfo> getAllAppList();
    AppInfo getRowById(String packageName);
}
