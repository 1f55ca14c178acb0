package ai.syrovio.app.security.recyclerviewhelper

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.view.View

class ItemInfoClickListener(
    private val holderAdapter: IssueListAdapter,
    private val elementIndex: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        AppSecurityHelper.logInfo(holderAdapter.tag, "info clicked")
        // elementIndex is fixed when the listener is built, so it must still be a valid index into
        // items. That item must be a ThreatInfo, and BlockUiController.instance must be set.
        BlockUiController.instance!!.showInfo(holderAdapter.items[elementIndex] as ThreatInfo)
    }

}
