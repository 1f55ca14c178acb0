/*
 * Copies the staged temp file to the target URI on the IO dispatcher and reports the result
 * through the listener's current callback. Success passes the URI path. A SecurityException and
 * any other Exception each fail with their own reason under SAVE_FILE_ERROR.
 */
package com.melrevex.flutter_file_manager_android

import android.net.Uri
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ChannelException

class SaveFileTask(
    private val listener: FileSaveResultListener,
    private val tempFile: File,
    private val targetUri: Uri,
) {
    suspend fun run() {
        try {
            // withContext rethrows any copy failure here and, when launched from the main
            // dispatcher, resumes there, so callback runs on the main thread.
            val savedUri = withContext(Dispatchers.IO) {
                CopyToUriCoroutine(listener, tempFile, targetUri).copy()
            }

            listener.callback?.invoke(Result.success(savedUri))
        } catch (e: SecurityException) {
            listener.callback?.invoke(Result.failure(
                ChannelException(
                    reason = "security_exception",
                    error = ErrorCode.SAVE_FILE_ERROR,
                    details = e.localizedMessage,
                )
            ))
        } catch (e: Exception) {
            listener.callback?.invoke(Result.failure(
                ChannelException(
                    reason = "save_file_failed",
                    error = ErrorCode.SAVE_FILE_ERROR,
                    details = e.localizedMessage,
                )
            ))
        } finally {
            // The temp file is deleted whatever the outcome, after the callback has run.
            tempFile.delete()
        }
    }
}
