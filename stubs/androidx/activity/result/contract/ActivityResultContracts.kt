// Stand-in for androidx.activity (AAR): androidx.activity.result.contract.ActivityResultContract
// and the one contract the tree registers, StartIntentSenderForResult.
package androidx.activity.result.contract

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest

abstract class ActivityResultContract<I, O> {
    abstract fun parseResult(resultCode: Int, intent: Intent?): O
}

class ActivityResultContracts private constructor() {
    /** Starts an IntentSender (e.g. a Play services resolution) and gives back its ActivityResult. */
    class StartIntentSenderForResult : ActivityResultContract<IntentSenderRequest, ActivityResult>() {
        override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult = ActivityResult(resultCode, intent)
    }
}
