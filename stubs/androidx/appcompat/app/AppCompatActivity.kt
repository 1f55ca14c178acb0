// Stand-in for androidx.appcompat (AAR): androidx.appcompat.app.AppCompatActivity, a
// FragmentActivity (its activity-result registry, lifecycle and back dispatcher come from
// ComponentActivity).
package androidx.appcompat.app

import androidx.fragment.app.FragmentActivity

open class AppCompatActivity : FragmentActivity()
