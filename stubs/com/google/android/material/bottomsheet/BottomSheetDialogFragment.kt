// Stand-in for Material Components' BottomSheetDialogFragment (AAR): a fragment whose content the
// library shows in a bottom-sheet dialog. Here its view is shown in the host's container (as the
// navigation stand-in shows every destination); its theme and cancelable flag are kept, and
// dismiss takes it down.
package com.google.android.material.bottomsheet

import androidx.fragment.app.Fragment

open class BottomSheetDialogFragment(contentLayoutId: Int) : Fragment(contentLayoutId) {
    var isCancelable: Boolean = true

    open fun getTheme(): Int = 0

    fun dismiss() {
        (view?.parent as? android.view.ViewGroup)?.removeView(view)
    }
}
