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
        // The pending write moves to a listener on the new activity; later writes use it too.
        resultListener = resultListener?.let { old ->
            FileSaveResultListener(binding.activity).also {
                it.callback = old.callback
                it.pendingFile = old.pendingFile
                binding.addActivityResultListener(it)
            }
        }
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
        // Keeps the listener and its pending write; reattach registers it with the new binding.
        resultListener?.let { activityBinding?.removeActivityResultListener(it) }
        activityBinding = null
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
        // A second write before the first result replaces the first. The temp file prefix is
        // padded to the three characters createTempFile needs.
        listener.callback = callback
        val file = File.createTempFile(fileName.padEnd(3, '_'), "")
        listener.pendingFile = file
        file.writeBytes(data)
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_TITLE, fileName)
        intent.setType(mimeType ?: "*/*")
        listener.activity.startActivityForResult(intent, 19112)
    }
}
