// Stand-in for androidx.navigation (AAR): NavDirections, an action id with its arguments, and NavArgs, a destination's arguments.
package androidx.navigation

import android.os.Bundle

interface NavDirections {
    fun getActionId(): Int

    fun getArguments(): Bundle
}

/** A destination's arguments, generated with their `fromBundle` (read by `navArgs()`). */
interface NavArgs
