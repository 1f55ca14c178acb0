/*
 * Abstract loader binding with one message text view, filled from the view model's statusMessage
 * by PennyDropLoaderBindingImpl. The base constructor declares one observed local field, id 0.
 */
package com.torvenor.digioupi.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvenor.digioupi.ui.pennydrop.PennyDropViewModel;

public abstract class PennyDropLoaderBinding extends ViewDataBinding {
    public final AppCompatTextView messageText;
    public PennyDropViewModel viewModel;

    public PennyDropLoaderBinding(DataBindingComponent bindingComponent, View root, AppCompatTextView messageText) {
        super(bindingComponent, root, 1);
        this.messageText = messageText;
    }

    public abstract void setViewModel(PennyDropViewModel viewModel);
}
