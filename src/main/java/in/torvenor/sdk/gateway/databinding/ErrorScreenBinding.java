/*
 * Groups the views of the error screen so callers can reach them directly. The constructor takes
 * pageIcon before errorScreenMain, which is not the order the fields are declared in. Callers must
 * follow the parameter order, because both text and layout arguments share types that would
 * compile if swapped.
 */
package in.torvenor.sdk.gateway.databinding;

import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ErrorScreenBinding {
    public final AppCompatTextView codeText;
    public final AppCompatTextView descriptionText;
    public final AppCompatTextView headingText;
    public final ConstraintLayout errorScreenMain;
    public final AppCompatImageView pageIcon;
    public final Button reloadButton;

    public ErrorScreenBinding(AppCompatTextView codeText, AppCompatTextView descriptionText, AppCompatTextView headingText, AppCompatImageView pageIcon, ConstraintLayout errorScreenMain, Button reloadButton) {
        this.codeText = codeText;
        this.descriptionText = descriptionText;
        this.headingText = headingText;
        this.pageIcon = pageIcon;
        this.errorScreenMain = errorScreenMain;
        this.reloadButton = reloadButton;
    }
}
