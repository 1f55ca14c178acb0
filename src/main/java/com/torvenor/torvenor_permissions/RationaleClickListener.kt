/*
 * Turns a rationale-dialog button click into the dialog callback's answer: a responseIndex equal
 * to PermissionsActivity.DEFAULT_CODE reports true, and any other index reports false.
 */
package com.torvenor.torvenor_permissions

import android.view.View

/** Rationale dialog listener*/
class RationaleClickListener(
    private val rationaleCallback: (Boolean) -> Unit,
    private val responseIndex: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (responseIndex) {
            PermissionsActivity.DEFAULT_CODE -> {
                rationaleCallback(true)
            }
            else -> {
                rationaleCallback(false)
            }
        }
    }
}
