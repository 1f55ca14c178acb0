// Stand-in for androidx.appcompat (AAR): androidx.appcompat.app.AlertDialog, here the platform's
// AlertDialog, and the Builder members the tree calls.
package androidx.appcompat.app

import android.content.Context
import android.view.View

open class AlertDialog(context: Context) : android.app.AlertDialog(context) {
    open class Builder(context: Context) {
        private val dialog = AlertDialog(context)

        fun setView(view: View?): Builder = apply { dialog.setView(view) }

        fun setTitle(title: CharSequence?): Builder = apply { dialog.setTitle(title) }

        fun show(): AlertDialog = dialog.also { it.show() }
    }
}
