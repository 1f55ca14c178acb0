/*
 * Abstract binding for the penny-drop status layout, exposing its icon, root layout, status text,
 * retry view and message text plus a view model reference. The base constructor declares three
 * observed local fields.
 */
package com.torvenor.digioupi.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvenor.digioupi.ui.pennydrop.PennyDropViewModel;

public abstract class PennyDropStatusBinding extends ViewDataBinding {
    public final AppCompatImageView iconView;
    public final ConstraintLayout rootLayout;
    public final AppCompatTextView statusText;
    public final AppCompatTextView retryButton;
    public final AppCompatTextView messageText;
    public PennyDropViewModel mViewModel;

    /**
     * Arguments come as icon, root layout, retry, status text, message. This differs from the
     * field order, so subclasses must pass retry before status text.
     */
    public PennyDropStatusBinding(DataBindingComponent bindingComponent, View root, AppCompatImageView iconView, ConstraintLayout rootLayout, AppCompatTextView retryButton, AppCompatTextView statusText, AppCompatTextView messageText) {
        super(bindingComponent, root, 3);
        this.iconView = iconView;
        this.rootLayout = rootLayout;
        this.retryButton = retryButton;
        this.statusText = statusText;
        this.messageText = messageText;
    }

    public abstract void setViewModel(PennyDropViewModel viewModel);
}
