/*
 * Coroutine body that loads the native library when NativeInteractor reports it is not loaded; an
 * UnsatisfiedLinkError wipes the app's data and crashes through AppSecurityHelper.
 */
package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.main.AppSyrovioInteractor
import kotlinx.coroutines.CoroutineScope

internal class NativeLibraryLoadCoroutine : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            try {
                if (!NativeInteractor.isLibraryLoaded) {
                    System.loadLibrary("syrovio-native-lib")
                }
            } catch (e: UnsatisfiedLinkError) {
                    AppSecurityHelper.clearAppDataAndCrash(AppSyrovioInteractor.mAppContext)
            }
        }
    }
