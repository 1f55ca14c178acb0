/*
 * Maps inflated layout resource ids to their data-binding classes. A static table turns each
 * R.layout id into a small local code. getDataBinder switches on that code, checks the root view's
 * tag against the expected "layout/<name>_0" string and builds the matching binding. The two
 * loader layouts are built here by hand from mapBindings slot arrays, and the other six go to
 * binding constructors that take the view. collectDependencies adds the base-adapters mapper
 * alongside this one.
 */
package com.torvenor.digioupi;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvenor.digioupi.databinding.PennyDropBindingImpl;
import com.torvenor.digioupi.databinding.PennyDropLoaderBindingImpl;
import com.torvenor.digioupi.databinding.PennyDropItemsBinding;
import com.torvenor.digioupi.databinding.PennyDropStatusBinding2;
import com.torvenor.digioupi.databinding.StatusLayoutBinding;
import com.torvenor.digioupi.databinding.UpiAppItemBinding;
import com.torvenor.digioupi.databinding.UpiScreenBinding2;
import com.torvenor.digioupi.databinding.UpiStatusBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats 0 as an unknown layout.
   */
  private static final int LAYOUT_DIGIOLOADER = 1;
  private static final int LAYOUT_DIGIOPENNYDROPLAYOUT = 2;
  private static final int LAYOUT_DIGIOPENNYDROPSTATUS = 3;
  private static final int LAYOUT_DIGIOPENYDROPLOADER = 4;
  private static final int LAYOUT_DIGIOSTATUSLAYOUT = 5;
  private static final int LAYOUT_DIGIOUPILAYOUT = 6;
  private static final int LAYOUT_PENNYDROPITEMS = 7;
  private static final int LAYOUT_UPIITEMS = 8;
  /**
   * Sized for the eight layouts registered in the static block below. The keys are R.layout ids
   * and the values are the local codes.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);
  static {
    // A layout added here also needs a constant above and a case in getDataBinder. Without the
    // case, the layout is found in this table but falls through the switch and returns null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.torvenor_loader, LAYOUT_DIGIOLOADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.torvenor_penny_drop_layout, LAYOUT_DIGIOPENNYDROPLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.torvenor_penny_drop_status, LAYOUT_DIGIOPENNYDROPSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.torvenor_penydrop_loader, LAYOUT_DIGIOPENYDROPLOADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.torvenor_status_layout, LAYOUT_DIGIOSTATUSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.torvenor_upi_layout, LAYOUT_DIGIOUPILAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pennydrop_items, LAYOUT_PENNYDROPITEMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.upi_items, LAYOUT_UPIITEMS);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 fits the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view, int layoutId) {
    // Returns 0 for any layout id not in the table, such as torvenor_upi_activity, which then goes
    // straight to returning null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A null tag throws here, before the layout-specific check, even when the layout id is
      // known.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIGIOLOADER: {
          // The tag must be exactly this string; any other non-null value throws below.
          if ("layout/torvenor_loader_0".equals(tag)) {
            // torvenor_loader is bound through UpiStatusBindingImpl and its viewIdMap. mapBindings
            // fills 7 slots, and the indices below must match that map.
            Object[] bindings = ViewDataBinding.mapBindings(null, view, 7, null, UpiStatusBindingImpl.viewIdMap);
        // These casts check each slot's view type and throw ClassCastException if the layout puts
        // a different view at that index. Only txtMsgBrief is passed on to the binding.
        final  androidx.constraintlayout.widget.ConstraintLayout _bindingRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        final  androidx.constraintlayout.widget.ConstraintLayout dLoaderLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[3];
        final  androidx.appcompat.widget.AppCompatImageView dStatusLayout = (androidx.appcompat.widget.AppCompatImageView) bindings[6];
        final  androidx.appcompat.widget.AppCompatImageView masterStatus = (androidx.appcompat.widget.AppCompatImageView) bindings[4];
        final  android.widget.ProgressBar progressCircular = (android.widget.ProgressBar) bindings[2];
        final  androidx.appcompat.widget.AppCompatTextView txtMsgBrief = (androidx.appcompat.widget.AppCompatTextView) bindings[1];
        final  androidx.appcompat.widget.AppCompatTextView txtStatusMsg = (androidx.appcompat.widget.AppCompatTextView) bindings[5];
            // The binding is built from the root view and the text view in slot 1.
            UpiStatusBindingImpl impl = new UpiStatusBindingImpl(null, view, txtMsgBrief) ;
            // Every bit of the 64-bit mask is set, which marks all bindings dirty before the first
            // rebind.
            impl.dirtyFlags = 0xffffffffffffffffL;
            // Clears the layout marker tag from the root once the tag check has passed.
            _bindingRoot.setTag(null);
            impl.messageText.setTag(null);
            // Stores this binding on the root view so the view can be mapped back to it.
            impl.setRootTag(view);
            // Requests a rebind so the binding's values are applied to the views.
            impl.invalidateAll();
            return impl;
          }
          // Reached when the tag is non-null but not the expected string; the message includes the
          // tag that was received.
          throw new IllegalArgumentException("The tag for torvenor_loader is invalid. Received: " + tag);
        }
        case  LAYOUT_DIGIOPENNYDROPLAYOUT: {
          if ("layout/torvenor_penny_drop_layout_0".equals(tag)) {
            // This layout and the rest below are bound entirely by their binding classes'
            // constructors.
            return new PennyDropBindingImpl(view);
          }
          throw new IllegalArgumentException("The tag for torvenor_penny_drop_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIGIOPENNYDROPSTATUS: {
          if ("layout/torvenor_penny_drop_status_0".equals(tag)) {
            return new PennyDropStatusBinding2(view);
          }
          throw new IllegalArgumentException("The tag for torvenor_penny_drop_status is invalid. Received: " + tag);
        }
        case  LAYOUT_DIGIOPENYDROPLOADER: {
          if ("layout/torvenor_penydrop_loader_0".equals(tag)) {
            // This layout uses 6 slots from PennyDropLoaderBindingImpl.viewIdMap. The slot indices
            // differ from torvenor_loader, so they must not be copied between the two cases.
            Object[] bindings = ViewDataBinding.mapBindings(null, view, 6, null, PennyDropLoaderBindingImpl.viewIdMap);
        final  androidx.constraintlayout.widget.ConstraintLayout _bindingRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        final  androidx.appcompat.widget.AppCompatImageView dLoaderLayout = (androidx.appcompat.widget.AppCompatImageView) bindings[5];
        final  androidx.appcompat.widget.AppCompatImageView dStatusLayout = (androidx.appcompat.widget.AppCompatImageView) bindings[3];
        final  androidx.appcompat.widget.AppCompatTextView masterStatus = (androidx.appcompat.widget.AppCompatTextView) bindings[4];
        final  android.widget.ProgressBar progressCircular = (android.widget.ProgressBar) bindings[2];
        final  androidx.appcompat.widget.AppCompatTextView txtMsgBrief = (androidx.appcompat.widget.AppCompatTextView) bindings[1];
            // Follows the same steps as the torvenor_loader case, using this layout's text view
            // from slot 1.
            PennyDropLoaderBindingImpl impl = new PennyDropLoaderBindingImpl(null, view, txtMsgBrief) ;
            impl.dirtyFlags = 0xffffffffffffffffL;
            _bindingRoot.setTag(null);
            impl.messageText.setTag(null);
            impl.setRootTag(view);
            impl.invalidateAll();
            return impl;
          }
          throw new IllegalArgumentException("The tag for torvenor_penydrop_loader is invalid. Received: " + tag);
        }
        case  LAYOUT_DIGIOSTATUSLAYOUT: {
          if ("layout/torvenor_status_layout_0".equals(tag)) {
            return new StatusLayoutBinding(view);
          }
          throw new IllegalArgumentException("The tag for torvenor_status_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIGIOUPILAYOUT: {
          if ("layout/torvenor_upi_layout_0".equals(tag)) {
            return new UpiScreenBinding2(view);
          }
          throw new IllegalArgumentException("The tag for torvenor_upi_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PENNYDROPITEMS: {
          if ("layout/pennydrop_items_0".equals(tag)) {
            return new PennyDropItemsBinding(view);
          }
          throw new IllegalArgumentException("The tag for pennydrop_items is invalid. Received: " + tag);
        }
        case  LAYOUT_UPIITEMS: {
          if ("layout/upi_items_0".equals(tag)) {
            return new UpiAppItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for upi_items is invalid. Received: " + tag);
        }
      }
    }
    // Returns null for layout ids that are not in the table.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] views, int layoutId) {
    // An empty view array has no root to check, so it yields null.
    if(views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and only for a known layout. After that check, this
      // method returns null for every layout.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
