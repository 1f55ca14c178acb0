package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.main.AppSyrovioInteractor
import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The bundled feature file, found by the names the native library gives, and the signing-certificate trust check on it. */
@RunWith(RobolectricTestRunner::class)
class FeaturesInitializerTest {

    @Test
    fun theShippedFeatureFileLoadsAndItsEmptyTrustValueFailsTheSigningCheck() {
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
        // The trust value is not the package's signing hash, so the tamper alert is prepared.
        assertNotNull(com.google.android.material.shape.e.b(app.packageManager, app.packageName)!![0])
        assertNotNull(AppSyrovioInteractor.scanManager)
    }
}
