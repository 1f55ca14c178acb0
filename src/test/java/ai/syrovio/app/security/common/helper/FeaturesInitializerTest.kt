package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.main.AppSyrovioInteractor
import android.app.Activity
import android.content.pm.Signature
import com.selmedor.origin.TestMainApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The bundled feature file, found by the names the native library gives, and the signing-certificate trust check on it. */
@RunWith(RobolectricTestRunner::class)
class FeaturesInitializerTest {

    @Test
    fun theShippedFeatureFileTrustsTheBuildsOwnSignatureAndNoOther() {
        NativeInteractor.loadNativeLibrary()
        val app = RuntimeEnvironment.getApplication()
        AppSyrovioInteractor.currentActivity = Robolectric.buildActivity(Activity::class.java).get()
        AppSyrovioInteractor.scanManager = null

        val initializer = FeaturesInitializer(app, 2)
        initializer.loadFeatures()

        // res/raw/featureprod (name and type from syrovio-native-lib) holds no licence values.
        val channel = initializer.featureConfig!!.channelDtls!!
        assertEquals("", channel.licensekey)
        assertEquals("", channel.password)
        // Its trust value is the build's signing hash: no tamper alert is prepared.
        assertNull(AppSyrovioInteractor.scanManager)

        TestMainApplication.giveSignature(app, Signature("a certificate of someone else".toByteArray()))
        initializer.loadFeatures()

        // Signed by someone else: rule 17's tamper alert is prepared.
        assertNotNull(AppSyrovioInteractor.scanManager)
        assertEquals(17, AppSyrovioInteractor.threatList.last().vulnerabilityCode)
    }
}
