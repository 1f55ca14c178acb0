package com.torvenor.esignMandate

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import `in`.torvenor.sdk.gateway.enums.ModuleType
import org.json.JSONObject

class EsignMandateActivity : AppCompatActivity() {

    companion object {
        @JvmField
        val DEFAULT_VALUE = 0
    }

    /**
     * The callback ignores the result code and data, so every return from the UPI app reports
     * failure 1101.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            finishWithFailure(
                1101,
                "Failed to open upi app, please try again.", status = false
            )
        }


    private fun finishWithFailure(statusCode: Int, message: String, status: Boolean) {
        val jsonMessage1 = JSONObject()
        jsonMessage1.put("status", status)
        jsonMessage1.put("message", message)
        jsonMessage1.put("statusCode", statusCode)   // Pass error statusCode
        val jsonMessage = jsonMessage1.toString()
        val returnIntent = Intent()
        returnIntent.putExtra("upiFailureObj", jsonMessage)
        returnIntent.putExtra("module", ModuleType.ESIGN_MANDATE.toString())
        // Failures still return RESULT_OK, and the caller reads the outcome from the upiFailureObj
        // JSON.
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_esign_otp)
        // On Android 13 and later the extras are read through ApiCompat. Older versions use the
        // deprecated getSerializable with an unchecked cast.
        val extraInput: HashMap<String?, Any?>? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.extras?.let { ApiCompat.getExtraInputs(it) }
            } else {
                @Suppress("DEPRECATION", "UNCHECKED_CAST")
                intent?.extras?.getSerializable("extraInputs") as HashMap<String?, Any?>
            }
        // A missing key or missing extras yields the text "null" here, not null.
        val packageName = extraInput?.get("packageName").toString()
        val redirectUrl = extraInput?.get("intentUrl").toString()

        // From here on, this local intent hides the activity's own intent.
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
