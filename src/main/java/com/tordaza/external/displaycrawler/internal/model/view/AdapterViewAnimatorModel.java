/*
 * Records which child an AdapterViewAnimator is showing, on top of the data the parent model
 * collects, and serializes it through Gson under the key defined in Metadata.
 */
package com.tordaza.external.displaycrawler.internal.model.view;

import android.view.View;
import android.widget.AdapterViewAnimator;

import com.tordaza.external.displaycrawler.internal.converters.ViewDataConverter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdapterViewAnimatorModel extends AdapterViewModel {

    @Expose
    @SerializedName(Metadata.DISPLAYED_CHILD)
    int mDisplayedChild;

    @Override
    public void applyDataFromView(ViewDataConverter converter, View view) {
        super.applyDataFromView(converter, view);
        // Views that are not AdapterViewAnimators leave mDisplayedChild at its default of 0.
        if (view instanceof AdapterViewAnimator) {
            AdapterViewAnimator adapterViewAnimator = (AdapterViewAnimator) view;
            mDisplayedChild = adapterViewAnimator.getDisplayedChild();
        }
    }

    public interface Metadata {
        String DISPLAYED_CHILD = "displayed_child";
    }
}
