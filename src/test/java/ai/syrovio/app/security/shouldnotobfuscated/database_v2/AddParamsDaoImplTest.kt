package ai.syrovio.app.security.shouldnotobfuscated.database_v2

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AddParamsDaoImplTest {
    @Test
    fun savingAParamAgainReplacesItAndReadsFilterByRule() {
        val dao = AddParamsDB_v2(RuntimeEnvironment.getApplication()).addParamsDao()
        fun param(rule: String, id: String, value: String) = AddParams().apply { ruleid = rule; paramid = id; addpar1 = value }
        dao.saveParamsInDB(param("r1", "p1", "old"))
        dao.saveParamsInDB(param("r1", "p1", "new"))
        dao.saveParamsInDB(param("r2", "p1", "other"))
        assertEquals(listOf("new"), dao.getParamsConfig("r1").map { it.addpar1 })
        assertEquals(2, dao.getAllParams().size)
    }
}
