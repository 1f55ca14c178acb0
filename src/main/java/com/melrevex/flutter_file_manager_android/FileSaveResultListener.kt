/*
 * Handles the document picker's result, recognized by request code 19112. When the user picks a
 * document, it launches a SaveFileTask on the main dispatcher to copy pendingFile to the chosen
 * URI. When the user cancels or no URI comes back, it deletes pendingFile and fails callback with
 * CANCELLED. Both fields are set by the caller before the picker opens.
 */
package com.melrevex.flutter_file_manager_android

import android.app.Activity
import android.content.Intent
import io.flutter.plugin.common.PluginRegistry
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ChannelException

class FileSaveResultListener(val activity: Activity) : PluginRegistry.ActivityResultListener {
    var callback: ((Result<String>) -> Unit)? = null
    var pendingFile: File? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Request code used when asking the user for a target document
        if (requestCode != 19112) return false

        val dataUri = data?.data

        if (resultCode == Activity.RESULT_OK && dataUri != null) {
            // pendingFile must already be set on success; a null here throws.
            val file = pendingFile!!
            CoroutineScope(Dispatchers.Main).launch {
                SaveFileTask(
                    listener = this@FileSaveResultListener,
                    tempFile = file,
                    targetUri = dataUri,
                ).run()
            }
        } else {
            pendingFile?.delete()
            callback?.invoke(Result.failure(ChannelException(
                reason = "CANCELLED",
                error = ErrorCode.CANCELLED,
                details = null,
            )))
        }

        // Returning true marks request 19112 as handled for the activity result dispatch.
        return true
    }
}
