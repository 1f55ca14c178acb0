package androidx.navigation

/**
 * Scores how well another instance matches this one: two points when [a] is equal, one more when [b] is.
 */
class z : Comparable<z> {
    var a: String? = null
    var b: String? = null

    override fun compareTo(other: z) = run {
        // Scores range from 0 to 3 and are not an ordering: equal a and b give 3, only b gives 1,
        // and two nulls count as equal.
        var score = if (a == other.a) 2 else 0
        score + if (b == other.b) 1 else 0
    }
}
