package ai.syrovio.app.security

import ai.syrovio.app.security.main.AppSyrovioInteractor
import org.junit.rules.ExternalResource

/**
 * Each finding starts a push to the Flutter side (ThreatReportCoroutine, on GlobalScope) that
 * waits the shared delay of AppSyrovioInteractor first. Under this rule a test's pushes wait no
 * time and are over when the test ends, so none is left to reach the activity of a later test.
 */
class FindingPushesAtOnce : ExternalResource() {
    private var base = 0L

    override fun before() {
        base = AppSyrovioInteractor.delayMs
        AppSyrovioInteractor.delayMs = base - OFFSET
    }

    override fun after() {
        Thread.sleep(100)
        val end = System.currentTimeMillis() + 5000
        while (AppSyrovioInteractor.delayMs != base - OFFSET && System.currentTimeMillis() < end) Thread.sleep(20)
        AppSyrovioInteractor.delayMs = base
    }

    private companion object {
        const val OFFSET = 3_600_000L
    }
}
