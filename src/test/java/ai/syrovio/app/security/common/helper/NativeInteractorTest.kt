/*
 * Loads both native libraries by name and checks that NativeInteractor.getValue returns the
 * ro.build.version.sdk property equal to Build.VERSION.SDK_INT as text.
 */
package ai.syrovio.app.security.common.helper

import android.os.Build
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeInteractorTest {

    @Test
    fun bothNativeLibrariesLoadAndAPropertyIsReadFromTheDevice() {
        System.loadLibrary("syrovio-native-lib")
        System.loadLibrary("syrovio_ai")

        assertEquals(Build.VERSION.SDK_INT.toString(), NativeInteractor.getValue("ro.build.version.sdk"))
    }
}
