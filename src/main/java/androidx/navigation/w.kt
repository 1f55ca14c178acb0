package androidx.navigation

/**
 * Returns whether the id of the given destination is not yet a key in the controller's map.
 */
class w(
    val b: k0,
    val a: Int
) : Function1<f0, Boolean> {
    override fun invoke(entry: f0): Boolean {
        return when (a) {
            // Both values of a run this same check, and an id already in k gives false.
            0 -> !b.k.containsKey(entry.h)
            else -> !b.k.containsKey(entry.h)

        }
    }

}
