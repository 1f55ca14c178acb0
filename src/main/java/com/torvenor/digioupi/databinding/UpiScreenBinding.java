/*
 * Abstract root binding for the UPI screen. It holds the root layout, icon, recycler view, title,
 * subtitle and footer texts, a divider and two child bindings, along with UpiDataResponse and
 * UpiViewModel variables. bind builds the concrete UpiScreenBinding2 from an inflated view. The
 * base constructor declares five observed local fields.
 */
package com.torvenor.digioupi.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torvenor.digioupi.data.model.UpiDataResponse;
import com.torvenor.digioupi.ui.upiscreen.UpiViewModel;

public abstract class UpiScreenBinding extends ViewDataBinding {
    public static final int defaultFlag = 0;
    public final ConstraintLayout rootLayout;
    public final View divider;
    public final ImageView iconView;
    /**
     * Typed as UpiDataBinding; the UpiStatusBinding child is held by upiStatusBinding.
     */
    public final UpiDataBinding statusBinding;
    public final UpiStatusBinding upiStatusBinding;
    public final RecyclerView recyclerView;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView titleText;
    public final AppCompatTextView footerText;
    public UpiDataResponse upiData;
    public UpiViewModel viewModel;

    /**
     * Argument order: root layout, the UpiStatusBinding child, the UpiDataBinding child, icon,
     * recycler, title, subtitle, footer, and divider last.
     */
    public UpiScreenBinding(DataBindingComponent bindingComponent, View root, ConstraintLayout rootLayout, UpiStatusBinding upiStatusBinding, UpiDataBinding statusBinding, ImageView iconView, RecyclerView recyclerView, AppCompatTextView titleText, AppCompatTextView subtitleText, AppCompatTextView footerText, View divider) {
        super(bindingComponent, root, 5);
        this.rootLayout = rootLayout;
        this.upiStatusBinding = upiStatusBinding;
        this.statusBinding = statusBinding;
        this.iconView = iconView;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
        this.divider = divider;
    }

    public abstract void setUpiData(UpiDataResponse upiData);

    public abstract void setViewModel(UpiViewModel viewModel);

    /** Binds the layout's inflated view, as the sheet's onViewCreated hands it over. */
    public static UpiScreenBinding bind(View view) {
        // Each call builds a new binding object for the given view.
        return new UpiScreenBinding2(view);
    }
}
