package `in`.torvenor.sdk.gateway

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.gateway.ui.WebviewFragment
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel

/**
 * The SDK's activity: it holds the session's view model, which its screens share, takes the
 * session's extras into it, shows the toolbar and hosts the screens: the navigation graph that the
 * session names ("navigation_graph"), or the gateway web screen when none is named. A screen's
 * "torvenor_result" becomes the activity's result.
 */
class TorvenorActivity : AppCompatActivity() {
    private val torvenorViewModel: TorvenorViewModel by viewModels()

    fun getViewModel(): TorvenorViewModel = torvenorViewModel

    /** Sets the activity's result from [bundle]: its "response_code" and the bundle as extras. */
    fun setResponse(bundle: Bundle) {
        setResult(bundle.getInt("response_code"), Intent().putExtras(bundle))
    }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        torvenorViewModel.apply {
            (intent.getSerializableExtra("config") as TorvenorConfig?)?.let {
                config = it
                TorvenorConfigHolder.config = it
            }
            intent.getStringExtra("aar_version")?.let { aarVersion = it }
            documentId = intent.getStringExtra("document_id")
            identifier = intent.getStringExtra("customer_identifier")
            tokenId = intent.getStringExtra("token_id")
            additionalData = intent.getSerializableExtra("additional_data") as HashMap<String, String>?
        }
        setContentView(R.layout.torvenor_activity)
        findViewById<android.view.View>(R.id.toolbar_faq)?.setOnClickListener(ToolbarClickListener(this, 0))
        findViewById<android.view.View>(R.id.toolbar_close)?.setOnClickListener(ToolbarClickListener(this, 1))
        supportFragmentManager.setFragmentResultListener("torvenor_result", this) { _, bundle ->
            setResponse(bundle)
            finish()
        }
        val graph = intent.getIntExtra("navigation_graph", 0)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.nav_host_fragment_container_gateway, if (graph != 0) NavHostFragment.create(graph) else WebviewFragment())
            .commit()
    }
}
