// Stand-in for androidx.databinding's runtime (AAR): inflates or binds a data-binding layout through
// the modules' mappers (the KYC and UPI SDKs' and the KYC offline module's, with the mappers that it depends on), as the generated
// app-level mapper joins them.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class DataBindingUtil {
    private static final List<DataBinderMapper> MAPPERS = new ArrayList<>();

    static {
        add(new in.torvenor.sdk.kyc.DataBinderMapperImpl());
        add(new com.torvenor.kyc_offline.DataBinderMapperImpl());
        add(new com.torvenor.digioupi.DataBinderMapperImpl());
    }

    private DataBindingUtil() {
    }

    private static void add(DataBinderMapper mapper) {
        for (DataBinderMapper known : MAPPERS) {
            if (known.getClass() == mapper.getClass()) return;
        }
        MAPPERS.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) add(dependency);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        Object existing = root.getTag();
        if (existing instanceof ViewDataBinding) return (T) existing;
        for (DataBinderMapper mapper : MAPPERS) {
            ViewDataBinding binding = mapper.getDataBinder(null, root, layoutId);
            if (binding != null) return (T) binding;
        }
        // The library's bind with a layout id returns the mapper's null instead of throwing.
        throw new IllegalArgumentException("View is not a binding layout");
    }

    public static <T extends ViewDataBinding> T bind(View root) {
        Object tag = root.getTag();
        if (tag instanceof ViewDataBinding) return bind(root, 0);
        for (DataBinderMapper mapper : MAPPERS) {
            int layoutId = tag instanceof String ? mapper.getLayoutId((String) tag) : 0;
            if (layoutId != 0) return bind(root, layoutId);
        }
        throw new IllegalArgumentException("View is not a binding layout");
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // Binds only the last child; the library binds every child a merge layout adds, through
        // the View[] lookup.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        return bind(view, layoutId);
    }
}
