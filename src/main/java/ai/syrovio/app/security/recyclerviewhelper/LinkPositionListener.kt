/*
 * After the label is laid out, places the link view just after the end of the label's last line,
 * or under the label if it doesn't fit. It then notifies the app listener with the target view. It
 * runs only once, and any exception is logged instead of thrown.
 */
package ai.syrovio.app.security.recyclerviewhelper

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.main.AppSyrovioInteractor

import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

class LinkPositionListener(
    val labelText: TextView,
    val linkText: TextView,
    val targetView: View,
    val appSyrovioCallback: BlockUiController
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        try {
            // Unregistering first keeps the layout passes caused by moving linkText below from
            // calling this method again.
            labelText.viewTreeObserver.removeOnGlobalLayoutListener(this)
            // The line-right value is relative to the label, so adding labelText.x later makes it
            // relative to the parent.
            val rightEdge = labelText.layout.getLineRight(labelText.lineCount - 1)
            val top = labelText.layout.getLineTop(labelText.lineCount - 1)
            val parentWidth = (labelText.parent as ViewGroup).width
            val textViewWidth = labelText.width
            val paddingParent = (parentWidth - textViewWidth) / 2
            val freeSpace = parentWidth - (labelText.x + rightEdge)
            // The width is read before the text is replaced, so the fit check uses the link's
            // width from before the new text.
            val linkWidth = linkText.width
            linkText.text = Html.fromHtml("<u>Click     here</u>", Html.FROM_HTML_MODE_LEGACY)
            AppSecurityHelper.logInfo(
                "TAG",
                "onGlobalLayout:  " + freeSpace + "  " + linkWidth + "  " + parentWidth + " " + rightEdge + "  " + paddingParent + " "
            )
            // The link sits 16px right of the last text line if it fits, else below the label at
            // its left edge. E.g. parent 400, label at x 0, rightEdge 300 gives 100 free, enough for a link up
            // to 84 wide.
            if (freeSpace >= linkWidth + 16.0f) {
                linkText.x = labelText.x + rightEdge + 16.0f
                // The top of the last line plus 5 aligns the link with that line instead of the
                // label's first line.
                linkText.y = labelText.y + top + 5.0f
            } else {
                linkText.x = labelText.x
                // Placing it at the label's y plus its height puts the link directly beneath the
                // label.
                linkText.y = labelText.y + labelText.height
            }
            // With no listener set, the safe call skips the notification.
            AppSyrovioInteractor.appSyrovioListener?.onAppSyrovioNotify(targetView)
        } catch (e: Exception) {
            AppSecurityHelper.logError(
                null,
                "RecyclerViewInteractor",
                e.toString()
            )

        }

    }
}
