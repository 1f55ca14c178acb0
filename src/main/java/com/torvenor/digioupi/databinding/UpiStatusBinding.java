/*
 * Abstract binding with one message text view and a UpiViewModel reference; the base constructor
 * declares one observed local field, which UpiStatusBindingImpl watches as id 0.
 */
package com.torvenor.digioupi.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvenor.digioupi.ui.upiscreen.UpiViewModel;

public abstract class UpiStatusBinding extends ViewDataBinding {
    public UpiViewModel viewModel;
    public final AppCompatTextView messageText;

    public UpiStatusBinding(DataBindingComponent bindingComponent, View root, AppCompatTextView messageText) {
        super(bindingComponent, root, 1);
        this.messageText = messageText;
    }

    public abstract void setViewModel(UpiViewModel viewModel);
}
