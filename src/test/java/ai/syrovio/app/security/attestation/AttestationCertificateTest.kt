/*
 * Calls the private getOemKeys through reflection. Before each call it passes b.N an Application
 * whose resources answer the vendor certificate array with chosen strings, and @After passes b.N
 * the real application again. One test feeds a two-certificate chain in its one-line platform form
 * and expects exactly that chain's public keys. The other feeds a corrupted certificate and then
 * no entries, and expects null both times.
 */
package ai.syrovio.app.security.attestation

import ai.syrovio.app.security.common.helper.NativeInteractor
import android.app.Application
import android.content.Context
import android.content.res.Resources
import java.security.PublicKey
import java.security.cert.CertificateFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The OEM CA keys of key attestation: the platform's vendor certificate array is read, each PEM
// parsed, the Google root (nativeKeyOne) dropped, an empty or broken array giving null.
@RunWith(RobolectricTestRunner::class)
class AttestationCertificateTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Reads a PEM file placed beside this class on the test classpath; the !! fails the test at
     * once if the file is missing.
     */
    private fun pem(name: String) = javaClass.getResourceAsStream(name)!!.reader().readText()

    // The platform array as devices ship it: one line per certificate, whitespace for newlines.
    private fun platformForm(pem: String) = pem.trim().replace(Regex("\\s+"), " ")

    /**
     * Wraps the real context, so every resource lookup other than the vendor array still reaches
     * the platform resources.
     */
    private class VendorArray(base: Context, private val pems: Array<String>) : Application() {
        private val res = object : Resources(base.assets, base.resources.displayMetrics, base.resources.configuration) {
            // Maps only the vendor array's name to ARRAY_ID; every other name goes to the normal
            // lookup.
            override fun getIdentifier(name: String, defType: String?, defPackage: String?) =
                if (name == "android:array/vendor_required_attestation_certificates") ARRAY_ID
                else super.getIdentifier(name, defType, defPackage)

            // Returns the test's strings for ARRAY_ID, so those strings are exactly what
            // getOemKeys reads as the vendor array.
            override fun getStringArray(id: Int): Array<String> =
                if (id == ARRAY_ID) pems else super.getStringArray(id)
        }
        init { attachBaseContext(base) }
        // Returns itself, so code that goes through the application context still gets the
        // resources above.
        override fun getApplicationContext(): Context = this
        override fun getResources(): Resources = res
    }

    private fun oemKeysFrom(vararg pems: String): Set<PublicKey>? {
        androidx.datastore.preferences.b.N(VendorArray(app, arrayOf(*pems)))
        // getOemKeys is private and is invoked with a null receiver below, so it is reached by
        // reflection as a static method.
        val getOemKeys = AttestationCertificate::class.java.getDeclaredMethod("getOemKeys")
        getOemKeys.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        return getOemKeys.invoke(null) as Set<PublicKey>?
    }

    @After
    fun restoreContext() = androidx.datastore.preferences.b.N(app)

    @Test
    fun vendorCertificateChainGivesItsKeysAsOemKeys() {
        // Loaded first, because nativeKeyOne, which the test checks below, comes from the native
        // bridge.
        NativeInteractor.loadNativeLibrary()
        val chain = listOf(pem("root.pem"), pem("intermediate.pem"))
        val cf = CertificateFactory.getInstance("X.509")
        // The expected keys come from the unaltered PEMs, so a match also shows that the one-line
        // form parses back to the same keys.
        val expected = chain.map { cf.generateCertificate(it.byteInputStream()).publicKey }.toSet()

        val keys = oemKeysFrom(*chain.map { platformForm(it) }.toTypedArray())

        // The native bridge gives no Google root key here, so no vendor key is dropped.
        assertEquals(0, AttestationCertificate.nativeKeyOne.size)
        assertEquals(expected, keys)
    }

    @Test
    fun brokenOrEmptyVendorArrayGivesNoOemKeys() {
        NativeInteractor.loadNativeLibrary()
        // Corrupting the certificate body makes parsing fail, and the result is then null rather
        // than a partial set.
        assertNull(oemKeysFrom(platformForm(pem("root.pem")).replace("MII", "xyz")))
        assertNull(oemKeysFrom())
    }

    private companion object {
        /**
         * Both overrides compare against this one constant, so getIdentifier and getStringArray
         * agree on which array is meant.
         */
        const val ARRAY_ID = 0x01079999
    }
}
