package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.PreferenceStore
import ai.syrovio.app.security.shouldnotobfuscated.dto.FeatureConfig
import com.android.volley.Response
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.internal.ConfigCacheClient
import com.google.firebase.remoteconfig.internal.ConfigContainer
import java.util.ArrayList

/**
 * This class has two roles. As a Volley listener, owner is an AffirmationHandler and payload is
 * the sent rule list. As a task continuation, owner is a ConfigCacheClient and payload is a
 * ConfigContainer. The casts fail if the roles are mixed.
 */
class SkipAlertResponseHandler(
    private val owner: Any,
    private val payload: Any,
    private val clearSecondary: Boolean,
) : Response.Listener<Any?>, SuccessContinuation<Void?, ConfigContainer> {

    /**
     * The arguments are reordered so the container lands in payload.
     */
    constructor(cacheClient: ConfigCacheClient, clearSecondary: Boolean, container: ConfigContainer) :
        this(cacheClient, container, clearSecondary)

    override fun onResponse(response: Any?) {
        val statusResponse = response as FeatureConfig?
        val handler = owner as AffirmationHandler
        // Only status "S", in any case, clears preferences. A null response does nothing.
        if (statusResponse != null && statusResponse.status.equals("S", ignoreCase = true)) {
            AppSecurityHelper.logInfo(handler.tag, "callSkipAlertApi Resp size ==>>>OUTPUT: ${(payload as ArrayList<*>).size}")
            // The flag selects which stored preference set is cleared after a successful call
            if (!clearSecondary) {
                PreferenceStore.instance!!.primaryPreferences.edit().clear().apply()
            } else {
                PreferenceStore.instance!!.secondaryPreferences.edit().clear().apply()
            }
        } else if (statusResponse != null) {
            // Any other status logs statusDesc, which must be non-null here.
            AppSecurityHelper.logError(null, handler.tag, "callSkipAlertApi:-${statusResponse.statusDesc!!}")
        }
    }

    override fun then(result: Void?): Task<ConfigContainer> {
        val container = payload as ConfigContainer
        return ConfigCacheClient.a(owner as ConfigCacheClient, clearSecondary, container, result)
    }
}
