/*
 * Static one-call wrappers over platform APIs: setting an audio capture policy on an
 * AudioAttributes.Builder, saving a CoordinatorLayout's styleable attribute data, and creating and
 * filling a WindowInsets.Builder. No state is kept, and each method forwards its arguments
 * unchanged. The insets setters only change the builder passed in. A caller creates a builder,
 * applies setters in any order, then calls build() itself.
 */
package ai.syrovio.app.security.main.scan;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.media.AudioAttributes;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class InsetsCompatHelper {

    public static void setAudioCapturePolicy(AudioAttributes.Builder builder, int policy) {
        builder.setAllowedCapturePolicy(policy);
    }

    /**
     * Passes defAttr as the default style attribute and 0 as the default style resource; the End
     * variant swaps these two slots.
     */
    public static void saveStyleableDataDefaultStart(CoordinatorLayout root, Context context, int[] attrs, AttributeSet attrSet, TypedArray array, int defAttr) {
        root.saveAttributeDataForStyleable(context, attrs, attrSet, array, defAttr, 0);
    }

    public static void saveStyleableDataDefaultEnd(CoordinatorLayout root, Context context, int[] attrs, AttributeSet attrSet, TypedArray array, int defAttr) {
        root.saveAttributeDataForStyleable(context, attrs, attrSet, array, 0, defAttr);
    }

    public static WindowInsets.Builder createInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    /**
     * The builder starts with the given insets' values, so only the setters called afterwards
     * change them.
     */
    public static WindowInsets.Builder createInsetsBuilderFrom(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }

    public static void setWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void setStableWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void setSystemGestureWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void setTappableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    public static void setMandatoryGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }
}
