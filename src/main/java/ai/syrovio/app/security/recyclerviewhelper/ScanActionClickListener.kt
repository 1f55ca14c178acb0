package ai.syrovio.app.security.recyclerviewhelper

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo

import android.content.SharedPreferences
import android.view.View

import androidx.datastore.preferences.b
import androidx.transition.getClIssuesListView
import androidx.transition.getCvLayoutFixIssue
import androidx.transition.updateIssuesCount

class ScanActionClickListener @JvmOverloads constructor(
    val owner: BlockUiController,
    val response: ThreatInfo,
    val kind: Int = 0
) : View.OnClickListener {

    override fun onClick(view: View) {
        val response = response
        val owner = owner

        when (kind) {
            0 -> {
                b.S(response.vulnerabilityCode!!)
                val adapter = IssueListAdapter.instance!!
                val data = adapter.issues
                try {
                    // Stops at the first issue whose `vulnerabilityCode` matches, so only one
                    // entry is removed even if codes repeat. If nothing matches, nothing is
                    // removed.
                    for (i in data.indices) {
                        if (response.vulnerabilityCode == data[i].vulnerabilityCode) {
                            BlockUiController.issueListAdapter!!.c()
                            BlockUiController.issueListAdapter!!.d(i, data.size)
                            IssueListAdapter.instance!!.removeItem(i, response)
                            break
                        }
                    }
                } catch (e: Exception) {
                    AppSecurityHelper.logError(null, adapter.tag, e.toString())
                }
                BlockUiController.cb_ignoreIssueView.isChecked = false
                val issueList = BlockUiController.issueList
                if (issueList.size != 0) {
                    try {
                        getClIssuesListView().visibility = View.VISIBLE
                        getCvLayoutFixIssue().visibility = View.GONE
                    } catch (e: Exception) {
                        AppSecurityHelper.logError(null, "TAG", e.toString())
                    }
                    // The repeated size check guarantees `first()` cannot throw on an empty list.
                    if (updateIssuesCount() == 1 && issueList.size != 0) {
                        owner.showIssueDetails(issueList.first())
                    }
                } else {
                    // Reached only once the issue list is empty. Both `!!` are outside any try, so
                    // a null callback or dialog throws out of `onClick`.
                    AppSyrovioInteractor.scanCallback!!.onIssuesCleared()
                    BlockUiController.issueDialog!!.dismiss()
                }
            }
            1 -> {
                owner.onIssueSelected(response)
            }
            2 -> {
                owner.onIssueSelected(response)
            }
            3 -> {
                owner.onIssueSelected(response)
            }
            4 -> {
                try {
                    val skippedCodes = AppSyrovioInteractor.skippedCodes
                    // A code is added to `skippedCodes` at most once. The skip time is persisted
                    // only on that first add, and only while the skip checkbox is checked.
                    if (!skippedCodes.contains(response.vulnerabilityCode)) {
                        skippedCodes.add(response.vulnerabilityCode!!)
                        if (BlockUiController.checkbox_skip.isChecked) {
                            // For code 215, the block-list apps are also stored in their
                            // `toString()` form under the encrypted key "harmful_app_list".
                            if (response.vulnerabilityCode == 215) {
                                val currentHamApp = BlockUiController.blockListAdapter?.blockListApps
                                AppSecurityHelper.logDebug("RecyclerViewInteractor", "Adapter BlockList app$currentHamApp")
                                if (currentHamApp != null) {
                                    val sessionManager = SessionManager2.instance!!
                                    val encryptedKey = sessionManager.encrypt("harmful_app_list")
                                    val encryptedValue = sessionManager.encrypt(currentHamApp.toString())
                                    val editor = sessionManager.editor as SharedPreferences.Editor
                                    editor.putString(encryptedKey, encryptedValue)
                                    editor.commit()
                                }
                            }
                            // Remember when this issue was skipped
                            val sessionManager = SessionManager2.instance!!
                            // Both key and value are encrypted: the key is the code as decimal
                            // text, and the value is the millisecond clock as decimal text.
                            val encryptedKey = sessionManager.encrypt(response.vulnerabilityCode.toString())
                            val encryptedValue = sessionManager.encrypt(System.currentTimeMillis().toString())
                            val editor = sessionManager.editor as SharedPreferences.Editor
                            editor.putString(encryptedKey, encryptedValue)
                            editor.commit()
                        }
                    }
                    // This runs whether or not the code was already skipped, so repeating a skip
                    // still clears the pending code and removes the issue.
                    val pendingCodes = AppSyrovioInteractor.pendingCodes
                    if (pendingCodes.contains(response.vulnerabilityCode)) {
                        pendingCodes.remove(response.vulnerabilityCode)
                    }
                    BlockUiController.instance!!.removeIssue(response)
                } catch (e: Exception) {
                    AppSecurityHelper.logError(null, "RecyclerViewInteractor", e.toString())
                }
            }
            else -> {
                // Order matters: the detail dialog is dismissed and the fix prepared before
                // `fixIssue` runs.
                BlockUiController.detailDialog!!.dismiss()
                BlockUiController.prepareFix()
                BlockUiController.fixIssue(response.vulnerabilityCode!!)
            }
        }
    }
}
