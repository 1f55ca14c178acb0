/*
 * Checks the AppListDB_v2 DAO's two write paths and the schema check of AppListDbOpenCallback.
 * saveParamsInDB leaves a stored package's row as it is, while saveAndUpdateParamsInDB overwrites
 * it, and both match rows by appPackage. The second test rebuilds the table with a different
 * column and expects onValidateSchema to report it invalid.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
// The data layer alone: a plain Application, so the app's own first-run database clearing does not run beside the test.
@Config(application = Application::class)
class AppListDaoImplTest {
    /**
     * JUnit makes a new test class instance for each test method, so each test opens its own
     * AppListDB_v2_Impl.
     */
    private val db = AppListDB_v2_Impl(RuntimeEnvironment.getApplication())

    private fun app(pkg: String, name: String) = AppInfo().apply { appPackage = pkg; appName = name }

    @Test
    fun insertKeepsStoredAppAndUpdateRewritesIt() {
        val dao = db.appListDao()
        dao.saveParamsInDB(app("a.b", "old"))
        dao.saveParamsInDB(app("a.b", "new"))
        // The second save with the same package did not overwrite the first, so the name is still
        // old.
        assertEquals("old", dao.getRowById("a.b")!!.appName)
        dao.saveAndUpdateParamsInDB(app("a.b", "new"))
        assertEquals("new", dao.getRowById("a.b")!!.appName)
        assertEquals(listOf("a.b"), dao.getListofAppFromDB())
        // An unknown package reads back as null rather than throwing.
        assertNull(dao.getRowById("x.y"))
    }

    @Test
    fun schemaCheckFailsOnChangedTable() {
        val sqlDb = db.openHelper.writableDatabase
        val callback = AppListDbOpenCallback(db, 1)
        // The check passes on the table as created, so any later failure comes from the change
        // below.
        assertTrue(callback.onValidateSchema(sqlDb).isValid)
        sqlDb.execSQL("DROP TABLE `AppListEntity_v2`")
        // The table name stays the same and only its columns change. The column name is used as it
        // stands. That change alone makes validation fail.
        sqlDb.execSQL("CREATE TABLE `AppListEntity_v2` (`C5E5F962431DE3769343E1` TEXT NOT NULL PRIMARY KEY)")
        assertFalse(callback.onValidateSchema(sqlDb).isValid)
    }
}
