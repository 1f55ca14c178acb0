package com.torvenor.kyc_ml

import android.app.Activity
import android.content.Intent
import android.net.Uri

import androidx.core.os.bundleOf

import `in`.torvenor.sdk.gateway.enums.ModuleType

/** Ends the ML camera module with RESULT_OK, the captured file's [uri] as `mediaFileUri` and the module. */
fun Activity.finishWithMedia(uri: Uri?) {
    setResult(Activity.RESULT_OK, Intent().putExtra("mediaFileUri", uri).putExtra("module", ModuleType.KYC_ML.toString()))
    finish()
}

/**
 * Ends the ML camera module with [responseCode] as the result code and in the bundle that the web
 * screen reads, with the permission answers as a string under `permissions`.
 */
fun Activity.finishWithError(responseCode: Int, message: String, errorCode: Int, errorUrl: String?, permissions: String? = null) {
    val intent = Intent()
    intent.putExtra("module", ModuleType.KYC_ML.toString())
    intent.putExtra(
        "bundle",
        bundleOf(
            "document_id" to "",
            "message" to message,
            "last_state" to null,
            "screen_name" to null,
            "step" to null,
            "response_code" to responseCode,
            "permissions" to permissions,
            "error_code" to errorCode,
            "failing_url" to errorUrl
        ),
    )
    setResult(responseCode, intent)
    finish()
}
