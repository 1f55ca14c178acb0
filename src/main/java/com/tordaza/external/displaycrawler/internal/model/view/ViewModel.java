package com.tordaza.external.displaycrawler.internal.model.view;

import android.graphics.Rect;
import android.view.View;

import com.tordaza.external.displaycrawler.internal.converters.ViewDataConverter;

/**
 * The model of one view of the crawled tree: the view and its size when it was read.
 */
public class ViewModel {
    transient View mView;
    float mWidth;
    float mHeight;

    public void applyDataFromView(ViewDataConverter converter, View view) {
        mView = view;
        mWidth = view.getWidth();
        mHeight = view.getHeight();
    }

    public View getView() {
        return mView;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    /** The view's bounds on screen, at full size; empty without a view. */
    public Rect getOriginalRect() {
        if (mView == null) {
            return new Rect();
        }
        int[] xy = new int[2];
        mView.getLocationOnScreen(xy);
        return new Rect(xy[0], xy[1], xy[0] + mView.getWidth(), xy[1] + mView.getHeight());
    }
}
