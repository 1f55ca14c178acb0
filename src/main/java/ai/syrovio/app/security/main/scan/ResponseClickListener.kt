/*
 * Click handler that records the user's response to a shown threat through the native layer, then
 * forwards the threat's vulnerability code to the scan manager. Which native call is made depends
 * on a mode that the public constructors choose from their argument order.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.view.View

class ResponseClickListener private constructor(
    private val mode: Int,
    private val host: ScanManager,
    private val response: ThreatInfo,
) : View.OnClickListener {

    /**
     * Host-first argument order selects mode 1, the else branch of onClick.
     */
    constructor(host: ScanManager, response: ThreatInfo) : this(1, host, response)

    /**
     * Response-first argument order selects mode 0.
     */
    constructor(response: ThreatInfo, host: ScanManager) : this(0, host, response)

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                // Mode 0 appends the vulnerability code to the key before the native call; the
                // other mode passes the key alone.
                NativeInteractor.n(androidx.datastore.preferences.b.y(), ScanHelper.keyFor("") + response.vulnerabilityCode)
                host.handleUserResponse(response.vulnerabilityCode!!)
            }
            else -> {
                NativeInteractor.o(androidx.datastore.preferences.b.y(), ScanHelper.keyFor(""))
                host.handleUserResponse(response.vulnerabilityCode!!)
            }
        }
    }
}
