package ai.syrovio.app.security.attestation

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.AppSyrovioInteractor
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Key attestation: run by the component's start, and the verdict that a chain gives. */
@RunWith(RobolectricTestRunner::class)
class KeyAttestationTest {

    @Test
    fun theStartRunsTheAttestationAndStoresItsResult() {
        // The app's start (the test application) sets the component up, attestation among it.
        val end = System.currentTimeMillis() + 20000
        while (AppSyrovioInteractor.attestationInfo == null && System.currentTimeMillis() < end) Thread.sleep(50)

        // Robolectric's device has no Android keystore to attest a key with.
        assertEquals("Failed|KeyStoreException", AppSyrovioInteractor.attestationInfo?.attestationResInfo)
    }

    @Test
    fun aChainGivesItsRootsTrustAndTheLeafsBootState() {
        NativeInteractor.loadNativeLibrary()
        val chain = CertificateFactory.getInstance("X.509")
            .generateCertificates(javaClass.getResourceAsStream("attested-chain.pem")).map { it as X509Certificate }

        // The test root is none of the trusted roots; the record says verified boot, locked.
        assertEquals("Untrusted|Verified|Locked", KeyAttestation.verdict(chain, "syrovio-test-challenge".toByteArray()))
        assertEquals("Untrusted|ChallengeMismatch", KeyAttestation.verdict(chain, "another-challenge".toByteArray()))
        assertTrue(runCatching { KeyAttestation.verdict(chain.reversed(), ByteArray(0)) }.isFailure)
    }
}
