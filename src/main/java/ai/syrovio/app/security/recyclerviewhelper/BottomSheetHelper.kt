package ai.syrovio.app.security.recyclerviewhelper

import android.app.Dialog

/** The bottom sheet that lists the open findings: its dialog while shown, and the refresh of its list. */
class BottomSheetHelper {

    /** Re-binds the sheet's list to the current findings. */
    fun refresh() {
        BlockUiController.issueListAdapter?.notifyDataSetChanged()
    }

    companion object {
        @JvmStatic var instance: BottomSheetHelper? = null
        /** The sheet's dialog while it is shown. */
        @JvmStatic var dialog: Dialog? = null
    }
}
