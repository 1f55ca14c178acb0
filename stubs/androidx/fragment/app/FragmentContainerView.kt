// Stand-in for androidx.fragment's FragmentContainerView (AAR): a FrameLayout that a fragment's view is put in.
// A container that names its fragment (android:name, and app:navGraph for a NavHostFragment) gets it
// from the fragment whose layout holds it, as it is inflated.
package androidx.fragment.app

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.navigation.fragment.NavHostFragment

open class FragmentContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val fragmentName: String? = attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "name")
    private val navGraph: Int = attrs?.let { a -> (0 until a.attributeCount).firstOrNull { a.getAttributeName(it) == "navGraph" }?.let { a.getAttributeResourceValue(it, 0) } } ?: 0

    internal companion object {
        /** Adds the fragments that the containers in [view] name to [manager]. */
        fun addDeclared(view: View, manager: FragmentManager) {
            if (view is FragmentContainerView && view.fragmentName != null) {
                val fragment = if (view.fragmentName == NavHostFragment::class.java.name) NavHostFragment.create(view.navGraph)
                    else Class.forName(view.fragmentName).getConstructor().newInstance() as Fragment
                manager.beginTransaction().add(view.id, fragment).commit()
            }
            if (view is ViewGroup) (0 until view.childCount).map { view.getChildAt(it) }.forEach { addDeclared(it, manager) }
        }
    }
}
