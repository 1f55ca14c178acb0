/*
 * Connects the four KYC screen layouts to their generated binding classes. getDataBinder turns a
 * layout resource id into a small local code through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the
 * root view's tag against the expected "layout/<name>_0" string before constructing the binding.
 * getLayoutId goes the other way, from a tag to a resource id, and convertBrIdToString turns the
 * BR ids into variable names. collectDependencies also reports the base adapters mapper.
 */
package in.torvenor.sdk.kyc;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import in.torvenor.sdk.kyc.databinding.AadhaarScreenBindingImpl;
import in.torvenor.sdk.kyc.databinding.OfflineKycFragmentBindingImpl;
import in.torvenor.sdk.kyc.databinding.OtpScreenBindingImpl;
import in.torvenor.sdk.kyc.databinding.ShareCodeScreenBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_AADHAARSCREEN = 1;

  private static final int LAYOUT_OFFLINEKYCFRAGMENT = 2;

  private static final int LAYOUT_OTPSCREEN = 3;

  private static final int LAYOUT_SHARECODESCREEN = 4;

  /**
   * Local codes must stay above 0, because SparseIntArray.get returns 0 for an unknown resource id
   * and getDataBinder reads 0 as a layout it does not handle.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.aadhaar_screen, LAYOUT_AADHAARSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.offline_kyc_fragment, LAYOUT_OFFLINEKYCFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.otp_screen, LAYOUT_OTPSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_code_screen, LAYOUT_SHARECODESCREEN);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout outside these four gives 0 here, skips the switch and returns null instead of
    // throwing.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A view without a tag cannot be matched to a layout variant, so a known layout with no tag
      // fails outright rather than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_AADHAARSCREEN: {
          // The tag must match exactly; for example, a known layout whose root tag is
          // "layout/aadhaar_screen_1" throws instead of falling through to null.
          if ("layout/aadhaar_screen_0".equals(tag)) {
            return new AadhaarScreenBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for aadhaar_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_OFFLINEKYCFRAGMENT: {
          if ("layout/offline_kyc_fragment_0".equals(tag)) {
            return new OfflineKycFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for offline_kyc_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_OTPSCREEN: {
          if ("layout/otp_screen_0".equals(tag)) {
            return new OtpScreenBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for otp_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_SHARECODESCREEN: {
          if ("layout/share_code_screen_0".equals(tag)) {
            return new ShareCodeScreenBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for share_code_screen is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // This overload builds no binding for any layout; for a known id it only requires that the
    // first view carries a tag, then returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Gives the resource id for one of the four root tags, and 0 for null or any other tag; for
   * example, "layout/otp_screen_0" yields R.layout.otp_screen.
   */
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns null for any id other than 0 to 4.
   */
  public String convertBrIdToString(int localId) {
    // Keys are the BR constants, so BR.upiData (2) gives "upiData".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * These names must stay in step with the constants in BR, id for id.
   */
  public abstract static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "status");
      sKeys.put(2, "upiData");
      sKeys.put(3, "upiresponse");
      sKeys.put(4, "viewModel");
    }
  }

  /**
   * Keys are the same tag strings that getDataBinder compares against; a new layout needs an entry
   * here, one in INTERNAL_LAYOUT_ID_LOOKUP and a switch case.
   */
  public abstract static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/aadhaar_screen_0", R.layout.aadhaar_screen);
      sKeys.put("layout/offline_kyc_fragment_0", R.layout.offline_kyc_fragment);
      sKeys.put("layout/otp_screen_0", R.layout.otp_screen);
      sKeys.put("layout/share_code_screen_0", R.layout.share_code_screen);
    }
  }
}
