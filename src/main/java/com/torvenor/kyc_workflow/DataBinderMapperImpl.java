/*
 * Lists six other DataBinderMapperImpl instances as dependencies and maps no layouts of its own.
 * layoutIds is created empty and never filled here, so lookups return 0, the tag check is skipped
 * and both getDataBinder overloads return null.
 */
package com.torvenor.kyc_workflow;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.e0;
import androidx.databinding.f;
import androidx.databinding.g;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends f {

    /**
     * SparseIntArray.get returns 0 for a missing key, so an id with no entry fails the > 0 test
     * below.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(0);

    @Override
    public final List<f> collectDependencies() {
        // Capacity 6 matches the six mappers added.
        ArrayList<f> result = new ArrayList<f>(6);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.torvenor.digioupi.DataBinderMapperImpl());
        result.add(new com.torvenor.esignMandate.DataBinderMapperImpl());
        result.add(new com.torvenor.kyc_ml.DataBinderMapperImpl());
        result.add(new com.torvenor.kyc_native_camera.DataBinderMapperImpl());
        result.add(new com.torvenor.kyc_offline.DataBinderMapperImpl());
        return result;
    }

    @Override
    public final e0 getDataBinder(g mapper, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A mapped layout must have its root view tagged; an untagged view throws instead of
            // binding.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public final e0 getDataBinder(g mapper, View[] views, int layoutId) {
        // An empty array returns null before views[0] is read, which would otherwise go out of
        // range.
        if(views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

}
