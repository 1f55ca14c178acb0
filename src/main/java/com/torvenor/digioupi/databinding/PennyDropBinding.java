/*
 * Abstract penny-drop binding that holds the image, the recycler view, the loader and status child
 * bindings, and the view model that drives them. bind always returns a PennyDropBindingImpl, which
 * fills these final fields from the mapped views and implements setViewModel. The base constructor
 * declares four observed local fields, matching the ids 0 to 3 that the implementation's
 * onFieldChange dispatches on.
 */
package com.torvenor.digioupi.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torvenor.digioupi.ui.pennydrop.PennyDropViewModel;

public abstract class PennyDropBinding extends ViewDataBinding {
    public static final int defaultFlag = 0;
    public final ImageView imageView;
    public final PennyDropLoaderBinding loaderBinding;
    public final RecyclerView recyclerView;
    public final PennyDropStatusBinding statusBinding;
    /**
     * Not final: assigned by setViewModel in the implementation and read there when visibilities
     * are recomputed and when the click callback runs.
     */
    public PennyDropViewModel viewModel;

    public PennyDropBinding(DataBindingComponent bindingComponent, View root, PennyDropLoaderBinding loaderBinding, PennyDropStatusBinding statusBinding, ImageView imageView, RecyclerView recyclerView) {
        super(bindingComponent, root, 4);
        this.loaderBinding = loaderBinding;
        this.statusBinding = statusBinding;
        this.imageView = imageView;
        this.recyclerView = recyclerView;
    }

    public abstract void setViewModel(PennyDropViewModel viewModel);

    /** Binds the layout's inflated view, as the sheet's onViewCreated hands it over. */
    public static PennyDropBinding bind(View view) {
        return new PennyDropBindingImpl(view);
    }
}
