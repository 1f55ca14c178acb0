package ai.syrovio.app.security.shouldnotobfuscated.database

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
// The data layer alone: a plain Application, so the app's own first-run database clearing does not run beside the test.
@Config(application = Application::class)
class RuleConfigDaoImplTest {
    // CallRulesResultCoroutine migrates the rows of an old VulnerabilityFoundDB file through getAllRuleConfig.
    @Test
    fun oldDatabaseRowsReadBackWithTheirFlags() {
        val db = VulnerabilityFoundDB(RuntimeEnvironment.getApplication())
        db.openHelper.writableDatabase.execSQL(
            "INSERT INTO RuleConfigEntity (ruleid, ChannelId, ClientId, CustId, RuleRequestId, CallbackFlag, MapperId, Methodname, Response) " +
                "VALUES (7, 1, 2, 3, 4, 5, 6, 'root', 2)")
        val row = db.vulnerabilityDAO().getAllRuleConfig().single()
        assertEquals(7, row.ruleid)
        assertEquals("root", row.methodname)
        assertEquals(true, row.response)
        assertNull(row.rulesResult)
    }
}
