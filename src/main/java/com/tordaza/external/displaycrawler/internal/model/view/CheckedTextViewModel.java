/*
 * Adds the checked state of a CheckedTextView to the text data that TextViewModel collects, and
 * serializes it as isChecked.
 */
package com.tordaza.external.displaycrawler.internal.model.view;

import android.view.View;
import android.widget.CheckedTextView;

import com.tordaza.external.displaycrawler.internal.converters.ViewDataConverter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckedTextViewModel extends TextViewModel {

    @Expose
    @SerializedName(Metadata.IS_CHECKED)
    boolean mIsChecked;

    @Override
    public void applyDataFromView(ViewDataConverter converter, View view) {
        super.applyDataFromView(converter, view);
        // For any other view type, mIsChecked keeps its last value, which starts as false.
        if (view instanceof CheckedTextView) {
            CheckedTextView ctv = (CheckedTextView) view;
            mIsChecked = ctv.isChecked();
        }
    }

    public interface Metadata {
        String IS_CHECKED = "isChecked";
    }

    public boolean isChecked() {
        return mIsChecked;
    }
}
