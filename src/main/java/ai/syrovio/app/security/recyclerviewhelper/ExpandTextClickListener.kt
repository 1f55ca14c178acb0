/*
 * Toggles the shared message view between a four-line ellipsized preview and its full text, using
 * the current maxLines value of 4 to decide which way to switch.
 */
package ai.syrovio.app.security.recyclerviewhelper

import android.text.TextUtils
import android.view.View

class ExpandTextClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        val tvMessageInfo = BlockUiController.b_msg

        if (tvMessageInfo.maxLines == 4) {
            tvMessageInfo.maxLines = Integer.MAX_VALUE
            tvMessageInfo.ellipsize = null
        } else {
            tvMessageInfo.maxLines = 4
            tvMessageInfo.ellipsize = TextUtils.TruncateAt.END
        }
    }
}
