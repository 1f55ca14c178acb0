/*
 * Turns an inflated view into the data-binding object for one of four layouts. layoutIds maps each
 * layout resource id to a kind from 1 to 4. The single-view getDataBinder checks the root view's
 * tag against the expected "layout/<name>_0" string and builds the matching binding class. Unknown
 * layout ids return null. collectDependencies lists the base adapters mapper alongside this one.
 * The array overload only checks that a tag is present and then returns null.
 */
package com.torvenor.kyc_offline;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvenor.kyc_offline.databinding.AadhaarInputBindingImpl;
import com.torvenor.kyc_offline.databinding.OtpScreenBinding;
import com.torvenor.kyc_offline.databinding.ShareCodeScreenBinding;
import com.torvenor.kyc_offline.databinding.WebViewContainerBindingImpl;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import in.torvenor.sdk.gateway.ui.custom.TorvenorCircularProgress;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    // Maps layout resource ids to the local binding kind handled below.
    public static final SparseIntArray layoutIds = new SparseIntArray(4);

    static {
        // Kinds start at 1 because SparseIntArray.get returns 0 for a missing key, and
        // getDataBinder treats 0 as "not ours".
        layoutIds.put(R.layout.aadhaar_screens, 1);
        layoutIds.put(R.layout.o_kyc_fragment, 2);
        layoutIds.put(R.layout.otp_screens, 3);
        layoutIds.put(R.layout.share_code_screens, 4);
    }

    public DataBinderMapperImpl() {
    }

    @Override
    public final List collectDependencies() {
        ArrayList dependencies = new ArrayList(1);
        // The library's base adapters mapper is the only dependency reported.
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return dependencies;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For example, a layout id absent from the map gives 0, skips the switch and reaches the
        // final return null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // A known layout whose root carries no tag cannot be matched to a variant, so this is
            // an error rather than a null result.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }

            // Each case accepts only its "_0" tag. Any other tag throws instead of falling through
            // to null.
            switch(localizedLayoutId) {
                case 1:
                    if ("layout/aadhaar_screens_0".equals(tag)) {
                        return new AadhaarInputBindingImpl(view);
                    }

                    throw new IllegalArgumentException("The tag for aadhaar_screens is invalid. Received: " + tag);
                case 2:
                    if ("layout/o_kyc_fragment_0".equals(tag)) {
                        return new WebViewContainerBindingImpl(view);
                    }

                    throw new IllegalArgumentException("The tag for o_kyc_fragment is invalid. Received: " + tag);
                case 3:
                    if ("layout/otp_screens_0".equals(tag)) {
                        return new OtpScreenBinding(view);
                    }

                    throw new IllegalArgumentException("The tag for otp_screens is invalid. Received: " + tag);
                case 4:
                    if ("layout/share_code_screens_0".equals(tag)) {
                        // mapBindings walks the view tree into a 12-slot array, so each index in
                        // the casts below must agree with ShareCodeScreenBinding.sViewsWithIds and
                        // the layout's tags; a mismatch shows up as a ClassCastException.
                        Object[] bindings = ViewDataBinding.mapBindings(null, view, 12, null, ShareCodeScreenBinding.sViewsWithIds);
                        // Every mapped view is cast to its expected type, even those the binding does not keep.
                        LinearLayoutCompat trailingCompat = (LinearLayoutCompat) bindings[11];
                        LinearLayoutCompat textGroupCompat = (LinearLayoutCompat) bindings[7];
                        MaterialTextView firstText = (MaterialTextView) bindings[8];
                        MaterialTextView secondText = (MaterialTextView) bindings[9];
                        MaterialTextView thirdText = (MaterialTextView) bindings[10];
                        TorvenorCircularProgress progress = (TorvenorCircularProgress) bindings[3];
                        MaterialButton button = (MaterialButton) bindings[2];
                        TextInputEditText input = (TextInputEditText) bindings[1];
                        TextInputLayout inputLayout = (TextInputLayout) bindings[6];
                        LinearLayoutCompat inputCompat = (LinearLayoutCompat) bindings[5];
                        RelativeLayout rootLayout = (RelativeLayout) bindings[0];
                        NestedScrollView scrollView = (NestedScrollView) bindings[4];
                        // Only the progress indicator, submit button, code input and root layout
                        // are kept by the binding.
                        ShareCodeScreenBinding binding = new ShareCodeScreenBinding(null, view, progress, button, input, rootLayout);
                        // Setting every dirty bit makes the first binding pass evaluate all
                        // expressions.
                        binding.mDirtyFlags = -1L;
                        // The layout's binding tags are cleared once the views are mapped.
                        binding.progressIndicator.setTag(null);
                        binding.submitButton.setTag(null);
                        binding.codeInput.setTag(null);
                        binding.rootLayout.setTag(null);
                        // Stores this binding on the root view, so a later lookup from that view
                        // returns this instance.
                        binding.setRootTag(view);
                        // Schedules a full rebind, which pairs with the all-ones dirty flags
                        // above.
                        binding.invalidateAll();
                        return binding;
                    }

                    throw new IllegalArgumentException("The tag for share_code_screens is invalid. Received: " + tag);
            }
        }

        return null;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // An empty array has no root to inspect, so it returns null.
        if (views.length == 0) {
            return null;
        } else {
            int localizedLayoutId = layoutIds.get(layoutId);
            // Only the first view's tag is checked. A known layout with a missing tag throws; in
            // every other case the method returns null.
            if (localizedLayoutId > 0 && views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
            return null;
        }
    }
}
