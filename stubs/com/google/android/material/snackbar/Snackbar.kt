// Stand-in for Material Components' Snackbar (Google's Maven only, not Maven Central): its message
// is shown as a log line (tag Snackbar), where a host sees it.
package com.google.android.material.snackbar

import android.util.Log
import android.view.View

class Snackbar private constructor(private val text: CharSequence) {
    fun show() {
        Log.i("Snackbar", text.toString())
    }

    companion object {
        const val LENGTH_LONG = 0

        @JvmStatic
        fun make(view: View, text: CharSequence, duration: Int) = Snackbar(text)
    }
}
