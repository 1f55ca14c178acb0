package com.melrevex.flutter_file_manager_android

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import unnamed.AndroidMessageApi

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
}
