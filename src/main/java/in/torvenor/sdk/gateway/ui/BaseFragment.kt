package `in`.torvenor.sdk.gateway.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Keep
import androidx.fragment.app.Fragment

/**
 * A base fragment class that provides common functionality for other fragments.
 *
 * This class is extended by fragments that need to keep a persistent root view
 * when their view is created again.
 *
 * Using this class prevents repeated layout inflation when the fragment
 * is reattached to the activity.
 */
@Keep
open class BaseFragment(contentLayoutId: Int) : Fragment(contentLayoutId) {
    /**
     * Stores the root view of the fragment to avoid re-inflation.
     */
    private var rootView: View? = null

    var hasInitializedRootView = false

    /**
     * Retrieves or creates a persistent view for the fragment.
     *
     * Ensures that the view is inflated only once, preventing unnecessary UI recreation.
     *
     * @param inflater The [LayoutInflater] used to inflate the view.
     * @param container The parent [ViewGroup] where the view will be attached.
     * @param layout The layout resource ID to be inflated.
     * @return The persistent root view of the fragment, or null if it was never inflated.
     */
    fun getPersistentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        layout: Int
    ): View? {
        // If rootView is null, inflate a new one and store it
        if (rootView == null) {
            // With a null inflater nothing is inflated, rootView stays null and the next call
            // tries again. attachToRoot is false because the fragment attaches the returned view
            // itself.
            rootView = inflater?.inflate(layout, container, false)
        } else {
            // Remove rootView from its current parent container (if attached)
            val parent = rootView?.parent
            // A reused view can still be held by its previous container. Adding a view that
            // already has a parent throws IllegalStateException, so it is detached first.
            if (parent is ViewGroup) {
                parent.removeView(rootView)
            }
        }

        // After the first successful inflation, every call returns this same instance.
        return rootView

    }
}
