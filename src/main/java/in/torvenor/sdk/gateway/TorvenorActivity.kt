package `in`.torvenor.sdk.gateway

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel

/** The SDK's activity: it holds the session's view model, which its screens share. */
class TorvenorActivity : AppCompatActivity() {
    private val torvenorViewModel: TorvenorViewModel by viewModels()

    fun getViewModel(): TorvenorViewModel = torvenorViewModel

    /** Sets the activity's result from [bundle]: its "response_code" and the bundle as extras. */
    fun setResponse(bundle: Bundle) {
        setResult(bundle.getInt("response_code"), Intent().putExtras(bundle))
    }
}
