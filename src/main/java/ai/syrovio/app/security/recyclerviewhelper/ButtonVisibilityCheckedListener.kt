package ai.syrovio.app.security.recyclerviewhelper

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.CompoundButton

import androidx.datastore.preferences.b

/**
 * Type 0 toggles the skip button and restyles it. Type 1 toggles only its visibility. Any other
 * type shows or hides the skip-all button.
 */
class ButtonVisibilityCheckedListener(val type: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (type) {
            0 -> {
                if (!isChecked) {
                    // Returns 0 if the "ap_darkred" color resource is missing, in which case
                    // `getColorStateList` below throws.
                    val blockDeleteBtnColorId: Int =
                        b.y().resources.getIdentifier(
                            "ap_darkred",
                            "color",
                            b.y().packageName
                        )
                    BlockUiController.btnSkipIssue.visibility = View.GONE
                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.cornerRadius = 12f
                    shape.setColor(b.y().resources.getColorStateList(blockDeleteBtnColorId))
                    BlockUiController.btnSkipIssue.background = shape
                    BlockUiController.btnSkipIssue.setTextColor(Color.parseColor("#FFFFFF"))
                    BlockUiController.btnFixIssue.textSize = 15f
                } else {
                    BlockUiController.btnSkipIssue.visibility = View.VISIBLE
                    BlockUiController.btnFixIssue.textSize = 12f
                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.cornerRadius = 12f
                    shape.setStroke(2, Color.parseColor("#004880"))
                    BlockUiController.btnSkipIssue.background = shape
                    BlockUiController.btnSkipIssue.setTextColor(Color.parseColor("#004880"))
                }
            }

            1 -> {
                if (!isChecked) {
                    BlockUiController.btnSkipIssue.visibility = View.GONE

                } else {
                    BlockUiController.btnSkipIssue.visibility = View.VISIBLE
                    BlockUiController.btnFixIssue.textSize = 12f
                }

            }

            else -> {
                if (isChecked) BlockUiController.btnSkipAll.visibility = View.VISIBLE else BlockUiController.btnSkipAll.visibility = View.GONE
            }
        }
    }
}
