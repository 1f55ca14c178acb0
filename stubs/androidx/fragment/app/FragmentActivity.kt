// Stand-in for androidx.fragment (AAR): androidx.fragment.app.FragmentActivity, a
// ComponentActivity whose FragmentManager moves its fragments along with it.
package androidx.fragment.app

import androidx.activity.ComponentActivity

open class FragmentActivity : ComponentActivity() {
    val supportFragmentManager: FragmentManager by lazy { FragmentManager(this) }
}
