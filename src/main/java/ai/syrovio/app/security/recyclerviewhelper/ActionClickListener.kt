package ai.syrovio.app.security.recyclerviewhelper

import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.view.View

// Shared click listener; `action` selects how the click is handled for `target`.
class ActionClickListener(
    private val target: Any,
    private val action: Int
) : View.OnClickListener {
    /**
     * Action 0 (a row of the issue list, target a ThreatInfo) is the app's; the library listeners
     * that the shrinker merged in as other actions are left out.
     */
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val threatInfo: ThreatInfo = target as ThreatInfo
                BlockUiController.instance!!.showThreat(threatInfo)
            }
        }
    }

}
