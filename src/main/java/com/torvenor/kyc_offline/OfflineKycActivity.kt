package com.torvenor.kyc_offline

import ai.syrovio.app.security.attestation.o
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.n
import androidx.fragment.app.a
import com.torvenor.kyc_offline.ui.OkycFragment
import `in`.torvenor.sdk.gateway.model.TorvenorConfig

/**
 * Activity hosting the offline KYC flow.
 * It reads the config from the incoming intent and shows the OKYC fragment.
 */
class OfflineKycActivity : n() {
    var config: TorvenorConfig? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_offline_kyc)
        // Retrieve the config instance from the intent extras.
        config = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            o.p(intent) as TorvenorConfig?
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("config") as? TorvenorConfig
        }
        val transaction = a(supportFragmentManager)
        transaction.h(OkycFragment(), R.id.nav_host_fragment_container)
        transaction.d(false)
    }
}
