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
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView titleText;
    public final AppCompatTextView footerText;
    public PennyDropViewModel viewModel;

    public PennyDropStatusBinding(DataBindingComponent bindingComponent, View root, AppCompatImageView iconView, ConstraintLayout rootLayout, AppCompatTextView titleText, AppCompatTextView subtitleText, AppCompatTextView footerText) {
        // The 3 reserves observed slots 0 to 2 for the implementing subclass; any ids registered
        // there must stay below 3.
        super(bindingComponent, root, 3);
        this.iconView = iconView;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }

    public abstract void setViewModel(PennyDropViewModel viewModel);
}
