/*
 * Opens a redirect URL in one chosen UPI app and reports that app's outcome to the caller as JSON.
 * onCreate reads packageName and intentUrl from the extraInputs map and binds an ACTION_VIEW
 * intent to that package. It launches the intent through resultLauncher, or finishes at once with
 * code 1101 when no activity resolves it. resultLauncher maps the returned response to 1103 or
 * 1104. finishWithFailure writes every outcome, success included, into the upiFailureObj extra and
 * closes the activity.
 */
package com.torvenor.esignMandate

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.torvenor.esignMandate.model.EsignStatus
import `in`.torvenor.sdk.gateway.enums.ModuleType
import org.json.JSONObject

class EsignMandateActivity : AppCompatActivity() {

    companion object {
        @JvmField
        val DEFAULT_VALUE = 0
    }

    /**
     * Reads the UPI app's `response` extra: a Status of SUCCESS gives 1103, anything else (no
     * data, no extra, a response that does not parse) the failure 1104.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            var resultCode = 1104
            var message = "UPI authentication failure"
            var success = false
            val response = result.data?.getStringExtra("response")
            if (response != null) {
                try {
                    if (getTransactionDetails(response).transactionStatus == EsignStatus.SUCCESS) {
                        message = "Mandate created successfully"
                        resultCode = 1103
                        success = true
                    }
                } catch (ex: Exception) {
                }
            }
            finishWithFailure(resultCode, message, status = success)
        }


    /**
     * Despite the name, this also carries the 1103 success. RESULT_OK is set in every case, so the
     * caller has to read status and statusCode from the JSON to tell outcomes apart.
     */
    private fun finishWithFailure(statusCode: Int, message: String, status: Boolean) {
        val jsonMessage1 = JSONObject()
        jsonMessage1.put("status", status)
        jsonMessage1.put("message", message)
        jsonMessage1.put("statusCode", statusCode)   // Pass error statusCode
        val jsonMessage = jsonMessage1.toString()
        val returnIntent = Intent()
        returnIntent.putExtra("upiFailureObj", jsonMessage)
        returnIntent.putExtra("module", ModuleType.ESIGN_MANDATE.toString())
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_esign_otp)
        // On API 33 and later the map is read through ApiCompat, and older versions use
        // getSerializable(String), which is deprecated from API 33.
        val extraInput: HashMap<String?, Any?>? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.extras?.let { ApiCompat.getExtraInputs(it) as HashMap<String?, Any?>? }
            } else {
                @Suppress("DEPRECATION", "UNCHECKED_CAST")
                intent?.extras?.getSerializable("extraInputs") as HashMap<String?, Any?>?
            }
        // A missing map or key becomes the text "null" rather than null, so the intent is still
        // built and the resolveActivity check below decides what happens.
        val packageName = extraInput?.get("packageName").toString()
        val redirectUrl = extraInput?.get("intentUrl").toString()

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(redirectUrl)

        intent.setPackage(packageName) // Ensure the intent is handled by the specific UPI app
        if (intent.resolveActivity(packageManager) != null) {
            // UPI app is installed, launch it
            resultLauncher.launch(intent)
        } else {
            // UPI app is not installed, notify the user
            finishWithFailure(1101, "UPI app not install in phone", status = false)
            Toast.makeText(this, "UPI app not install in phone", Toast.LENGTH_SHORT)
                .show()
        }
    }
}
