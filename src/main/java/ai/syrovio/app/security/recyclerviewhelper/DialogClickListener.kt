package ai.syrovio.app.security.recyclerviewhelper

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.ScanTask
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

/**
 * Action 0 swaps the visible views and restyles the skip button. Any other action passes every
 * issue's code to b.S, empties the shared issue list and rescans.
 */
class DialogClickListener(
    private val controller: BlockUiController,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                androidx.transition.getCvLayoutFixIssue().visibility = View.GONE
                androidx.transition.getClIssuesListView().visibility = View.VISIBLE
                BlockUiController.btn_Close.visibility = View.GONE
                if (BlockUiController.isSkipAllChecked()) {
                    // The colour is looked up by name in the host package. A missing name gives id
                    // 0, which getColorStateList cannot resolve.
                    val colorId = androidx.datastore.preferences.b.y()
                        .resources
                        .getIdentifier(
                        "ap_darkred",
                        "color",
                        androidx.datastore.preferences.b.y().packageName
                    )
                    BlockUiController.btnSkipIssue.visibility = View.GONE
                    val gradientDrawable = GradientDrawable()
                    gradientDrawable.shape = GradientDrawable.RECTANGLE
                    gradientDrawable.cornerRadius = 12f
                    gradientDrawable.color = androidx.datastore.preferences.b.y().resources
                        .getColorStateList(colorId)
                    BlockUiController.btnSkipIssue.background = gradientDrawable
                    BlockUiController.btnSkipIssue.setTextColor(Color.parseColor("#FFFFFF"))
                    BlockUiController.btnFixIssue.textSize = 15f
                }
            }
            else -> {
                if (!BlockUiController.isSkipAllChecked()) {
                    BlockUiController.cbSkipAll.isChecked = false
                }
                val issuesList: ArrayList<ThreatInfo> = BlockUiController.issues
                try {
                    for (threatInfo in issuesList) {
                        // A null code throws here. The catch then only logs, so the list stays
                        // full and no scan is posted.
                        androidx.datastore.preferences.b.S(threatInfo.vulnerabilityCode!!)
                    }
                    issuesList.clear()
                    // This is only a null check. A null scanManager throws and skips the rescan.
                    AppSyrovioInteractor.scanManager!!
                    val activity = AppSyrovioInteractor.activity!!

                    activity.runOnUiThread(ScanTask(1))
                } catch (e: java.lang.Exception) {
                    AppSecurityHelper.logError(
                        null, "RecyclerViewInteractor", e.toString()
                    )
                }
            }
        }
    }

}
