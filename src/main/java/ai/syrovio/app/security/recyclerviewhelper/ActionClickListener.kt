package ai.syrovio.app.security.recyclerviewhelper

import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.google.android.material.datepicker.p
import com.google.android.material.textfield.d
import com.google.android.material.textfield.j
import com.google.android.material.textfield.u
import `in`.torvenor.sdk.gateway.ui.WebviewFragment
import io.verloop.sdk.ui.VerloopActivity
import io.verloop.sdk.ui.h

// Shared click listener; `action` selects how the click is handled for `target`.
class ActionClickListener(
    private val target: Any,
    private val action: Int
) : View.OnClickListener {
    /**
     * Each action value fixes the concrete type of target, and a mismatched pair throws
     * ClassCastException on click. Any value other than 0 to 6 falls to the last branch.
     */
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val threatInfo: ThreatInfo = target as ThreatInfo
                BlockUiController.instance!!.showThreat(threatInfo)
            }
            1 -> {
                val vInfo: p = target as p
                vInfo.p()
            }
            2 -> {
                val delegate: d = target as d
                val editText = delegate.i
                // With no field set, the click does nothing: no clear and no q().
                if (editText != null) {
                    editText.getText()?.clear()
                    delegate.q()
                }
            }
            3 -> {
                val delegate: j = target as j
                delegate.u()
            }
            4 -> {
                val delegate: u = target as u
                if (delegate.f != null) {
                    // Changing the transformation method moves the cursor, so the selection end is
                    // saved first and put back only when it is non-negative.
                    val selection: Int = delegate.f.getSelectionEnd()
                    // Toggles between masked and plain text on each click.
                    if (delegate.f.getTransformationMethod() is PasswordTransformationMethod) {
                        delegate.f.setTransformationMethod(null)
                    } else {
                        delegate.f.setTransformationMethod(PasswordTransformationMethod.getInstance())
                    }
                    if (selection >= 0) {
                        delegate.f.setSelection(selection)
                    }
                    delegate.q()
                }
            }
            5 -> {
                val wv: WebviewFragment = target as WebviewFragment
                WebviewFragment.p(wv, v)
            }
            6 -> {
                val activity: VerloopActivity = target as VerloopActivity
                activity.finish()
            }
            else -> {
                val webViewHost: h = target as h
                // Child views are removed before j() and k() run.
                webViewHost.mWebView.removeAllViews()
                webViewHost.j()
                webViewHost.k()
            }
        }
    }

}
