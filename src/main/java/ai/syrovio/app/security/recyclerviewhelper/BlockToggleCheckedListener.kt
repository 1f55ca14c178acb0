package ai.syrovio.app.security.recyclerviewhelper

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.CompoundButton

import androidx.datastore.preferences.b

/**
 * Kind 0 restyles the block button from the checkbox state. (The Chip's own listener, which the
 * shrinker merged in as another kind, is left out.)
 */
class BlockToggleCheckedListener(val owner: Any, val kind: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (kind) {
            0 -> {
                if (isChecked) {
                    BlockUiController.b_blk_btn.visibility = View.VISIBLE
                    // In block mode the button gets an outlined look: a 2 px stroke, 12 px corners
                    // and 15 sp text. Outside block mode only the settings button text shrinks to
                    // 12.
                    if (BlockUiController.isBlockMode()) {
                        BlockUiController.b_go_set_btn.textSize = 15f
                        val shape = GradientDrawable()
                        shape.shape = GradientDrawable.RECTANGLE
                        shape.cornerRadius = 12f
                        shape.setStroke(2, Color.parseColor("#004880"))
                        BlockUiController.b_blk_btn.background = shape
                        BlockUiController.b_blk_btn.setTextColor(Color.parseColor("#004880"))
                        BlockUiController.b_blk_btn.textSize = 15f
                        BlockUiController.btnFixIssue.textSize = 15f
                    }
                    else {
                        BlockUiController.b_go_set_btn.textSize = 12f
                    }
                } else {
                    BlockUiController.b_blk_btn.visibility = View.GONE
                    // Even while hidden, the button is given the filled dark-red style, so it
                    // shows that style when it next becomes visible.
                    if (BlockUiController.isBlockMode()) {
                        // `getIdentifier` returns 0 when no color named "ap_darkred" exists, and
                        // `getColorStateList(0)` then throws `Resources.NotFoundException`.
                        val blockDeleteBtnColorId: Int =
                            b.y().resources.getIdentifier(
                                "ap_darkred",
                                "color",
                                b.y().packageName
                            )
                        val shape = GradientDrawable()
                        shape.shape = GradientDrawable.RECTANGLE
                        shape.cornerRadius = 12f
                        shape.setColor(b.y().resources.getColorStateList(blockDeleteBtnColorId))
                        BlockUiController.b_blk_btn.background = shape
                        BlockUiController.b_blk_btn.setTextColor(Color.parseColor("#FFFFFF"))
                        BlockUiController.b_blk_btn.textSize = 15f
                    }
                }
            }
        }
    }
}
