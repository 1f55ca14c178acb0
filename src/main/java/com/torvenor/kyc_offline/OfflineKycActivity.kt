package com.torvenor.kyc_offline

import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.torvenor.kyc_offline.ui.OkycFragment
import `in`.torvenor.sdk.gateway.model.TorvenorConfig

/**
 * Activity hosting the offline KYC flow.
 * It reads the config from the incoming intent and shows the OKYC fragment.
 */
class OfflineKycActivity : AppCompatActivity() {
    var config: TorvenorConfig? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Retrieve the config instance from the intent extras, before super.onCreate: a restored
        // OkycFragment reads it in its own onCreate there.
        config = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("config", TorvenorConfig::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("config") as? TorvenorConfig
        }
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_offline_kyc)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.nav_host_fragment_container, OkycFragment()).commit()
        }
    }
}
