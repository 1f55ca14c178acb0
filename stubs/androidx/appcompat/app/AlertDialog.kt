// Stand-in for androidx.appcompat (AAR): androidx.appcompat.app.AlertDialog, here the platform's
// AlertDialog, and the Builder members the tree calls.
package androidx.appcompat.app

import android.content.Context
import android.content.DialogInterface
import android.view.View

open class AlertDialog(context: Context) : android.app.AlertDialog(context) {
    open class Builder(private val context: Context) {
        private val dialog = AlertDialog(context)

        fun setView(view: View?): Builder = apply { dialog.setView(view) }

        fun setView(layoutResId: Int): Builder =
            setView(android.view.LayoutInflater.from(context).inflate(layoutResId, null))

        fun setTitle(title: CharSequence?): Builder = apply { dialog.setTitle(title) }

        fun setTitle(titleId: Int): Builder = apply { dialog.setTitle(titleId) }

        fun setMessage(message: CharSequence?): Builder = apply { dialog.setMessage(message) }

        fun setMessage(messageId: Int): Builder = setMessage(context.getText(messageId))

        fun setIcon(iconId: Int): Builder = apply { dialog.setIcon(iconId) }

        fun setCancelable(cancelable: Boolean): Builder = apply { dialog.setCancelable(cancelable) }

        fun setOnCancelListener(listener: DialogInterface.OnCancelListener?): Builder =
            apply { dialog.setOnCancelListener(listener) }

        fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): Builder =
            apply { dialog.setButton(BUTTON_POSITIVE, text, listener) }

        fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?): Builder =
            setPositiveButton(context.getText(textId), listener)

        fun setNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): Builder =
            apply { dialog.setButton(BUTTON_NEGATIVE, text, listener) }

        fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener?): Builder =
            setNegativeButton(context.getText(textId), listener)

        /**
         * Every create() returns the one dialog made with this builder, so each setter has already
         * changed it; the AndroidX Builder makes a new AlertDialog on each create().
         */
        fun create(): AlertDialog = dialog

        fun show(): AlertDialog = dialog.also { it.show() }
    }
}
