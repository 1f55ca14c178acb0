/*
 * Abstract UPI binding with an icon, root layout, status text, retry view and message text. It
 * carries two variables, the UpiDataResponse and the UpiViewModel, each set through an abstract
 * setter. The base constructor declares two observed local fields.
 */
package com.torvenor.digioupi.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvenor.digioupi.data.model.UpiDataResponse;
import com.torvenor.digioupi.ui.upiscreen.UpiViewModel;

public abstract class UpiDataBinding extends ViewDataBinding {
    public final AppCompatImageView iconView;
    public final ConstraintLayout rootLayout;
    public final AppCompatTextView statusText;
    public final AppCompatTextView retryButton;
    public final AppCompatTextView messageText;
    public UpiDataResponse mUpiData;
    public UpiViewModel mViewModel;

    /**
     * As in the penny-drop status binding, retry precedes status text in the arguments but not in
     * the fields.
     */
    public UpiDataBinding(DataBindingComponent bindingComponent, View root, AppCompatImageView iconView, ConstraintLayout rootLayout, AppCompatTextView retryButton, AppCompatTextView statusText, AppCompatTextView messageText) {
        super(bindingComponent, root, 2);
        this.iconView = iconView;
        this.rootLayout = rootLayout;
        this.retryButton = retryButton;
        this.statusText = statusText;
        this.messageText = messageText;
    }

    public abstract void setUpiData(UpiDataResponse upiData);

    public abstract void setViewModel(UpiViewModel viewModel);
}
