/*
 * Declares the binding for one penny-drop list row: final references to its icon and name views,
 * plus slots for the row's app entry and the screen's view model, which subclasses fill through
 * the two abstract setters.
 */
package com.torvenor.digioupi.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvenor.digioupi.data.model.AvailableUpiApp;
import com.torvenor.digioupi.ui.pennydrop.PennyDropViewModel;
import com.google.android.material.imageview.ShapeableImageView;

public abstract class PennyDropItemBinding extends ViewDataBinding {

    public PennyDropViewModel mViewModel;

    public AvailableUpiApp mUpiData;

    public final ShapeableImageView appIcon;

    public final AppCompatTextView appName;

    public PennyDropItemBinding(DataBindingComponent _bindingComponent, View _root, ShapeableImageView appIcon, AppCompatTextView appName) {
        // The third argument, 0, tells the base binding that this class tracks no observable
        // fields of its own.
        super(_bindingComponent, _root, 0);
        this.appIcon = appIcon;
        this.appName = appName;
    }

    public abstract void setUpiApp(AvailableUpiApp availableUpiApp);

    public abstract void setViewModel(PennyDropViewModel pennyDropViewModel);
}
