/*
 * Static helpers for two-way text binding: a reads the field's text, b writes a string only when
 * it differs from what is shown, and c installs a single watcher that reports edits back,
 * remembered in a view tag so it can later be swapped.
 */
package androidx.databinding.adapters;

import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.library.baseAdapters.R;

import com.google.android.material.textfield.TextInputEditText;

public abstract class c {
    public static String a(TextInputEditText textInputEditText) {
        return textInputEditText.getText().toString();
    }

    public static void b(TextView textView, String str) {
        CharSequence text = textView.getText();
        // Skips setText when nothing changed, because setText fires the view's text watchers, and
        // a mode 0 watcher would report the change back to the binding and loop.
        if (str == text) {
            return;
        }
        if (str == null && text.length() == 0) {
            return;
        }
        if ((Object) str instanceof Spanned) {
            if (str.equals(text)) {
                return;
            }
        } else if ((str == null) == (text == null)) {
            if (str == null) {
                return;
            }
            int length = str.length();
            // Strings of different length always differ, so only equal lengths get the character
            // scan.
            if (length == text.length()) {
                int i = 0;
                for (; i < length; i++) {
                    if (str.charAt(i) != text.charAt(i)) {
                        break;
                    }
                }
                // identical characters: leave the current text untouched
                if (i == length) {
                    return;
                }
            }
        }
        textView.setText(str);
    }

    public static void c(TextView textView, InverseBindingListener listener) {
        b watcher;
        if (listener == null) {
            watcher = null;
        } else {
            watcher = new b(listener, 0);
        }
        int textWatcherId = R.id.textWatcher;
        int adapterState = a.a;
        // The tag holds the watcher from the previous call; it is removed before the new one is
        // added so repeated binds never stack watchers, and a null listener just clears it.
        Object previous = textView.getTag(textWatcherId);
        textView.setTag(textWatcherId, watcher);
        TextWatcher previousWatcher = (TextWatcher) previous;
        if (previousWatcher != null) {
            textView.removeTextChangedListener(previousWatcher);
        }
        if (watcher != null) {
            textView.addTextChangedListener(watcher);
        }
    }
}
