/*
 * Checks the AddParamsDB_v2 DAO. Saving a param again with the same rule id and param id replaces
 * the stored row, and getParamsConfig returns only the rows of the rule it is asked for.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
// The data layer alone: a plain Application, so the app's own first-run database clearing does not run beside the test.
@Config(application = Application::class)
class AddParamsDaoImplTest {
    @Test
    fun savingAParamAgainReplacesItAndReadsFilterByRule() {
        val dao = AddParamsDB_v2(RuntimeEnvironment.getApplication()).addParamsDao()
        fun param(rule: String, id: String, value: String) = AddParams().apply { ruleid = rule; paramid = id; addpar1 = value }
        dao.saveParamsInDB(param("r1", "p1", "old"))
        // This row replaces the "old" row for r1/p1. The r2 row below shares p1 but stays a
        // separate row, which gives two rows in all.
        dao.saveParamsInDB(param("r1", "p1", "new"))
        dao.saveParamsInDB(param("r2", "p1", "other"))
        assertEquals(listOf("new"), dao.getParamsConfig("r1").map { it.addpar1 })
        assertEquals(2, dao.getAllParams().size)
    }
}
