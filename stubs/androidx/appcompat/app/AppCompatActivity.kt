// Stand-in for androidx.appcompat (AAR): androidx.appcompat.app.AppCompatActivity as a plain
// Activity with the activity-result registry of androidx.activity.ComponentActivity: each
// registered launcher gets its own request code, and onActivityResult hands the result to it.
package androidx.appcompat.app

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

open class AppCompatActivity : Activity() {
    private val resultCallbacks = mutableMapOf<Int, (Int, Intent?) -> Unit>()

    fun <I, O> registerForActivityResult(
        contract: ActivityResultContract<I, O>,
        callback: ActivityResultCallback<O>,
    ): ActivityResultLauncher<I> {
        val requestCode = 0xACE0 + resultCallbacks.size
        resultCallbacks[requestCode] = { resultCode, data -> callback.onActivityResult(contract.parseResult(resultCode, data)) }
        return object : ActivityResultLauncher<I>() {
            override fun launch(input: I) {
                if (contract is ActivityResultContracts.StartIntentSenderForResult) {
                    startIntentSenderForResult((input as IntentSenderRequest).intentSender, requestCode, null, 0, 0, 0)
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        resultCallbacks[requestCode]?.invoke(resultCode, data)
    }
}
