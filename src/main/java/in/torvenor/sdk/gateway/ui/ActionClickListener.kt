/*
 * Routes a dialog button click to one of three static option handlers, chosen by kind, and casts
 * the two untyped arguments to the types that handler expects, so a mismatched pair throws
 * ClassCastException on click.
 */
package `in`.torvenor.sdk.gateway.ui

import android.content.DialogInterface
import android.webkit.WebChromeClient

import `in`.torvenor.sdk.kyc.workflow.ui.WorkflowFragment

import kotlin.jvm.internal.Ref

/**
 * Forwards a dialog button click to the fragment handler selected by [kind].
 */
class ActionClickListener(val kind: Int, val first: Any?, val second: Any?) :
    DialogInterface.OnClickListener {

    /**
     * Stores the flag as first and the fragment as second, the order the else branch casts them
     * back in.
     */
    constructor(fragment: WorkflowFragment, defaultOption: Ref.BooleanRef) : this(2, defaultOption, fragment)

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Any kind other than 0 or 1 reaches the workflow handler, not only 2.
        when (kind) {
            0 -> WebviewFragment.onWebOptionSelected(
                first as Ref.BooleanRef,
                second as WebviewFragment,
                dialog,
                which
            )
            1 -> WorkflowFragment.onFileChooserOptionSelected(
                first as WorkflowFragment,
                second as WebChromeClient.FileChooserParams,
                dialog,
                which
            )
            else -> {
                val defaultOption = first as Ref.BooleanRef
                WorkflowFragment.onWorkflowOptionSelected(second as WorkflowFragment, defaultOption, dialog, which)
            }
        }
    }
}
