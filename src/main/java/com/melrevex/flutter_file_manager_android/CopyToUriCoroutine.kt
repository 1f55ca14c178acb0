/*
 * Streams a local file's bytes into the document at a content URI, using the listener's activity
 * content resolver, and returns that URI's path.
 */
package com.melrevex.flutter_file_manager_android

import android.net.Uri
import java.io.File

class CopyToUriCoroutine(
    private val listener: FileSaveResultListener,
    private val sourceFile: File,
    private val targetUri: Uri,
) {
    fun copy(): String {
        // Both streams are closed by use, even when the copy throws.
        sourceFile.inputStream().use { inputStream ->
            listener
                .activity
                .contentResolver
                .openOutputStream(targetUri)!!
                .use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
        }

        return targetUri.path!!
    }
}
