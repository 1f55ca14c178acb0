package com.melrevex.flutter_file_manager_android

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import unnamed.AndroidMessageApi
import unnamed.ChannelException
import android.content.Intent
import java.io.File

class FileManagerPlugin: FlutterPlugin, AndroidMessageApi, ActivityAware {
    private var activityBinding: ActivityPluginBinding? = null
    private var resultListener: FileSaveResultListener? = null

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activityBinding = binding
    }

    override fun onDetachedFromActivity() {
        // Clean up resources
        resultListener?.let {
            // Detach from the old binding before dropping it, so that activity no longer delivers
            // results here.
            activityBinding?.removeActivityResultListener(it)
            resultListener = null
        }
        activityBinding = null
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // Registers this plugin as the message handler. Passing null on engine detach unregisters
        // it.
        AndroidMessageApi.setUp(flutterPluginBinding.binaryMessenger, this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        AndroidMessageApi.setUp(binding.binaryMessenger, null)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // Runs the full teardown. Reattach only stores the new binding and registers no listener.
        onDetachedFromActivity()
    }

    /**
     * Stages [data] in a temp file and asks the user for a target document; FileSaveResultListener
     * copies it there and answers [callback]. Without an activity it fails with "init_failed".
     */
    override fun writeFile(fileName: String, mimeType: String?, data: ByteArray, callback: (Result<String>) -> Unit) {
        // The listener is created once and reused.
        val listener = resultListener ?: activityBinding?.let { binding ->
            FileSaveResultListener(binding.activity).also {
                binding.addActivityResultListener(it)
                resultListener = it
            }
        }
        if (listener == null) {
            callback(Result.failure(ChannelException("init_failed", "Not attached")))
            return
        }
        // A second write before the first result replaces the first. createTempFile needs a name
        // of at least three characters.
        listener.callback = callback
        val file = File.createTempFile(fileName, "")
        listener.pendingFile = file
        file.writeBytes(data)
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_TITLE, fileName)
        intent.setType(mimeType ?: "*/*")
        listener.activity.startActivityForResult(intent, 19112)
    }
}
