/*
 * Updates the shared block controls when the yes or no radio button is picked. Yes calls the
 * controller's block-option handler, unchecks and hides the skip checkbox, and swaps the skip
 * button for the block button. No hides block and shows the skip button and checkbox. Any other id
 * is ignored, and exceptions are logged.
 */
package ai.syrovio.app.security.recyclerviewhelper

import ai.syrovio.app.security.common.helper.AppSecurityHelper

import android.view.View
import android.widget.RadioGroup

class RadioChangeListener(val helper: BlockUiController) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(radioGroup: RadioGroup?, i: Int) {
        if (i == BlockUiController.radioButtonYes.id) {
            try {
                helper.onBlockOptionSelected()
                BlockUiController.checkbox_skip.isChecked = false
                // INVISIBLE keeps the checkbox's space in the layout, unlike the GONE used for the
                // buttons.
                BlockUiController.checkbox_skip.visibility = View.INVISIBLE
                BlockUiController.b_blk_btn.visibility = View.VISIBLE
                BlockUiController.b_skip_btn.visibility = View.GONE
            } catch (e: Exception) {
                AppSecurityHelper.logError(
                    null,
                    "RecyclerViewInteractor",
                    e.toString()
                )
            }
        } else if (i == BlockUiController.radioButtonNo.id) {
            try {
                BlockUiController.b_blk_btn.visibility = View.GONE
                BlockUiController.b_skip_btn.visibility = View.VISIBLE
                BlockUiController.checkbox_skip.visibility = View.VISIBLE
            } catch (e: Exception) {
                AppSecurityHelper.logError(
                    null,
                    "RecyclerViewInteractor",
                    e.toString()
                )
            }
        }
    }
}
