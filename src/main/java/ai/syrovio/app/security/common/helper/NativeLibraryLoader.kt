/*
 * Loads the native library unless NativeInteractor reports it already loaded; a link failure leads
 * to clearAppDataAndCrash.
 */
package ai.syrovio.app.security.common.helper

class NativeLibraryLoader {
    suspend fun run() {
        try {
            if (!NativeInteractor.isLibraryLoaded) {
                System.loadLibrary("syrovio-native-lib")
            }
        } catch (e: UnsatisfiedLinkError) {
            AppSecurityHelper.clearAppDataAndCrash(androidx.datastore.preferences.b.y())
        }
    }
}
