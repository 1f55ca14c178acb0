package ai.syrovio.app.security.shouldnotobfuscated.database_v2

import android.app.Application
import android.database.sqlite.SQLiteConstraintException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
// The data layer alone: a plain Application, so the app's own first-run database clearing does not run beside the test.
@Config(application = Application::class)
class RuleConfigDaoImpl2Test {
    private val dao = VulnerabilityFoundDB_v2(RuntimeEnvironment.getApplication()).vulnerabilityDAO_v2()

    private fun rule(id: String, title: String, session: String = "s1", default: String? = null) =
        RuleEntity().apply { ruleid = id; this.title = title; mobileSessionID = session; defaultValue = default }

    @Test
    fun savesReplacesIgnoresAndDeletesRules() {
        dao.saveRuleConfigInDB(rule("r1", "first", default = "d"))
        dao.saveRuleConfigInDB(rule("r2", "second", session = "s2"))
        assertEquals(listOf("first"), dao.getSingleRuleConfig("r1").map { it.title })
        assertEquals(listOf("r1"), dao.getDefaultRules("d").map { it.ruleid })

        // ABORT fails on a stored id, IGNORE keeps the stored row, REPLACE overwrites it.
        assertThrows(SQLiteConstraintException::class.java) { dao.saveRuleConfigInDB(rule("r1", "again")) }
        dao.saveDataInVulnerabilityDB(rule("r1", "ignored"))
        assertEquals("first", dao.getSingleRuleConfig("r1").single().title)
        dao.saveAndUpdateDataInRuleConfigDB(rule("r1", "replaced"))
        assertEquals("replaced", dao.getSingleRuleConfig("r1").single().title)
        assertEquals(2, dao.getRowCount())

        // A delete needs both the id and the session to match.
        dao.deleteAllDataFromDatabase("r2", "s1")
        dao.deleteAllDataFromDatabase("r1", "s1")
        assertEquals(listOf("r2"), dao.getAllRuleConfig().map { it.ruleid })
    }
}
