/*
 * Collects independent top-level helpers: a blocklist check feeding BlockUiController's
 * blocked-app list, accessors and a count update for BlockUiController's issue views,
 * overflow-checked and rounding integer math, span, drawable and map conversions, reflection type
 * reduction, and recursive conversion of JSON and geocoder Address values to plain collections.
 * Only the JSON pair and the reflection pair call each other. addBlockedApp and updateIssuesCount
 * write shared state held in other objects, and both log any Exception instead of throwing it.
 */
package androidx.transition

import ai.syrovio.app.security.appblocklisting.SecondScreenHandler
import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.recyclerviewhelper.BlockUiController
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.location.Address
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.work.impl.model.i
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.math.RoundingMode
import java.util.StringTokenizer
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

var cachedAppContext: Context? = null
var cachedIsInstantApp: Boolean? = null
var cachedClass: Class<*>? = null
var cachedMethod: Method? = null
var secondCachedMethod: Method? = null
var thirdCachedMethod: Method? = null
var fourthCachedMethod: Method? = null

/**
 * Adds the package to appBlockList.blockedApps when the name itself is in
 * SecondScreenHandler.blockedPackages, or otherwise when a hash record from j0 has an MD5, SHA-1
 * or SHA-256 value in blockedHashes.
 */
fun addBlockedApp(blockListApp:String){
    try {
        if(SecondScreenHandler.blockedPackages.contains(blockListApp)){
            // The contains check keeps blockedApps free of duplicates when the same package is
            // checked more than once.
            if(!BlockUiController.appBlockList!!.blockedApps.contains(blockListApp)) {
                BlockUiController.appBlockList!!.blockedApps.add(blockListApp)
            }
        }else{
            // The shared i.e_2 instance is created on first use and reused by later calls.
            if (i.e_2 == null) {
                i.e_2 = i(1)
            }
            // This branch runs only when j0 returns non-null, and a package is added only if all
            // three hash strings are non-empty and at least one of them is listed.
            i.e_2!!.j0(blockListApp)?.let{
                if((it.appHashMD5.isNullOrEmpty()) || (it.appHashSHA1.isNullOrEmpty()) || (it.appHashSHA256.isNullOrEmpty())){
                }else{
                    if(SecondScreenHandler.blockedHashes.contains(it.appHashMD5) || SecondScreenHandler.blockedHashes.contains(it.appHashSHA1) || SecondScreenHandler.blockedHashes.contains(it.appHashSHA256)) {
                        if(!BlockUiController.appBlockList!!.blockedApps.contains(blockListApp)) {
                            BlockUiController.appBlockList!!.blockedApps.add(blockListApp)
                        }
                    }
                }

            }
        }
    }catch (e:Exception){
        // Any exception, including one from appBlockList being null at the !! calls, is logged
        // under the "RecyclerView" tag and the call returns normally.
        AppSecurityHelper.logInfo("RecyclerView" ,"" + e)
    }
}

/**
 * getSpans also returns spans that only overlap the range, but just exact matches are removed, so
 * repeated calls leave one span of this type per range while other ranges and flags stay
 * untouched.
 */
fun SpannableStringBuilder.setUniqueSpan(span: Any, start: Int, end: Int) {
    // Remove existing spans of the same type with exactly this range and flags
    getSpans(start, end, span.javaClass).forEach { existingSpan ->
        if (getSpanStart(existingSpan) == start &&
            getSpanEnd(existingSpan) == end &&
            getSpanFlags(existingSpan) == Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        ) {
            removeSpan(existingSpan)
        }
    }

    // Set the desired span
    setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun checkedAdd(a: Int, b: Int): Int {
    // Adding in Long cannot overflow, so narrowing back exposes overflow, e.g. Int.MAX_VALUE + 1
    // gives 2147483648L, toInt gives -2147483648, and the mismatch throws.
    val result = a.toLong() + b
    val sResult = result.toInt()
    if (sResult.toLong() != result) {
        throw ArithmeticException("overflow: checkedAdd($a, $b)")
    }
    return sResult
}

fun divide(p: Int, q: Int, mode: RoundingMode): Int {
    if (q == 0) {
        throw ArithmeticException("/ by zero")
    }
    // Int division truncates toward zero, so div is the DOWN result and rounding below only ever
    // moves it one step away from zero.
    val div = p / q
    val rem = p - q * div // equal to p % q

    if (rem == 0) {
        return div
    }

    // Shifting the sign bit of p xor q gives 0 or -1, so signum is 1 when the operands share a
    // sign and -1 otherwise; e.g. divide(-7, 2, FLOOR) has div -3, signum -1, increments and
    // returns -4.
    val signum = 1 or ((p xor q) shr (Int.SIZE_BITS - 1))
    val increment = when (mode) {
        RoundingMode.UNNECESSARY -> {
            if (rem != 0) {
                throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
            }
            false
        }
        RoundingMode.DOWN -> false
        RoundingMode.UP -> true
        RoundingMode.CEILING -> signum > 0
        RoundingMode.FLOOR -> signum < 0
        RoundingMode.HALF_EVEN, RoundingMode.HALF_DOWN, RoundingMode.HALF_UP -> {
            val absRem = abs(rem)
            // For divide(7, 2, HALF_EVEN), absRem is 1 and the comparison is 1 - (2 - 1) = 0, an
            // exact tie, so the odd div 3 is bumped to 4.
            val cmpRemToHalfDivisor = absRem - (abs(q) - absRem)
            // subtracting two nonnegative ints can't overflow
            // cmpRemToHalfDivisor has the same sign as compare(abs(rem), abs(q) / 2).
            if (cmpRemToHalfDivisor == 0) {
                when (mode) {
                    RoundingMode.HALF_EVEN -> (div and 1) != 0
                    RoundingMode.HALF_DOWN -> false
                    RoundingMode.HALF_UP -> true
                    else -> throw AssertionError()
                }
            } else {
                cmpRemToHalfDivisor > 0
            }
        }
    }

    return if (increment) {
        div + signum
    } else {
        div
    }
}

fun getClIssuesListView(): ConstraintLayout {
    return BlockUiController.clIssuesListView
}

fun getCvLayoutFixIssue(): CardView {
    return BlockUiController.cvLayoutFixIssue
}

/**
 * Names are emitted in list order, not bit order, so flags 5 gives "IMAGE_CAPTURE|PREVIEW" and
 * flags 0 gives an empty string.
 */
fun getCaptureModeNames(flags: Int): String {
    val captureModeValues = listOf(
        4 to "IMAGE_CAPTURE",
        1 to "PREVIEW",
        2 to "VIDEO_CAPTURE"
    )
    return captureModeValues.filter { (mask, _) -> (flags and mask) != 0 }
        .map { (_, name) -> name }
        .joinToString("|")
}

fun decapitalize(string: String): String {
    if (string.isNotEmpty()) {
        val chars = string.toCharArray()
        // A name starting with two capitals is kept as is, so "URL" stays "URL" while "Hello"
        // becomes "hello" and "A" becomes "a".
        if (chars.size < 2 || !chars[0].isUpperCase() || !chars[1].isUpperCase()) {
            chars[0] = chars[0].lowercaseChar()
        }
        return String(chars)
    }
    return string
}

/**
 * Returns the current issue count after writing it to the counter view; any failure, such as the
 * view not yet being set, is logged and yields 0.
 */
fun updateIssuesCount():Int {
    return try {
        BlockUiController.tv_issuesCount.text = "${BlockUiController.issuesList.size} Issues Found!"
        var LOGTAG = "isVulnerabilityPresent"
        AppSecurityHelper.logInfo(LOGTAG, "${BlockUiController.issuesList.size} Issues Found!")
        BlockUiController.issuesList.size
    }catch (e:Exception){
        var LOGTAG = "TAG"
        AppSecurityHelper.logError(null, LOGTAG, e.toString())
        0
    }
}

fun log2(x:Int, mode: RoundingMode):Int {
    if (x <= 0) {
        throw IllegalArgumentException("x (" + x + ") must be > 0")
    }
    return when (mode) {
        RoundingMode.UNNECESSARY -> {
            // x must be a power of two
            if ((x and (x - 1)) != 0) {
                throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
            }
            Integer.SIZE - 1 - Integer.numberOfLeadingZeros(x)
        }
        // The index of the highest set bit is the floor; for x = 5 numberOfLeadingZeros is 29,
        // giving 2.
        RoundingMode.DOWN, RoundingMode.FLOOR -> Integer.SIZE - 1 - Integer.numberOfLeadingZeros(x)
        // Using x - 1 rounds exact powers up correctly: x = 5 gives 32 - 29 = 3, x = 4 gives 2,
        // and x = 1 gives 32 - 32 = 0.
        RoundingMode.UP, RoundingMode.CEILING -> Integer.SIZE - Integer.numberOfLeadingZeros(
            x - 1
        )
        RoundingMode.HALF_DOWN, RoundingMode.HALF_UP, RoundingMode.HALF_EVEN -> {
            // Since sqrt(2) is irrational, log2(x) - logFloor cannot be exactly 0.5
            val leadingZeros = Integer.numberOfLeadingZeros(x)
            val cmp = (-1257966797 ushr leadingZeros) - x // floor(sqrt(2) * 2^(31-leadingZeros)) - x
            val logFloor = Integer.SIZE - 1 - leadingZeros
            // cmp ushr 31 is 1 only when cmp is negative, that is when x lies above the midpoint
            // threshold, so the floor is raised by one.
            logFloor + (cmp ushr Int.SIZE_BITS - 1)
        }
    }
}

// Non-negative remainder of value modulo 65536
fun unsignedShort(value: Int): Int {
    val remainder = value % 65536
    // Kotlin's % keeps the sign of the dividend, so -1 gives remainder -1, which is shifted to
    // 65535.
    return if (remainder < 0) remainder + 65536 else remainder
}



//Extensions
fun Drawable.toColorStateList(): ColorStateList? {
    if (this is ColorDrawable) {
        return ColorStateList.valueOf(color)
    } else if (Build.VERSION.SDK_INT >= 29 && this is ColorStateListDrawable) return colorStateList
    return null
}






/**
 * ConcurrentHashMap rejects null keys and values, so such entries are dropped rather than copied;
 * a null receiver returns null.
 */
fun Map<*, *>?.toConcurrentMap(): ConcurrentHashMap<Any, Any>? {
    if (this != null) {
        val concurrentMap = ConcurrentHashMap<Any, Any>()
        for ((key, value) in this) {
            if (key != null && value != null) {
                concurrentMap[key] = value
            }
        }
        return concurrentMap
    }
    return null
}



/**
 * Each type argument is reduced separately, so Map<String, List<Int>> yields [String, Object]
 * because the nested parameterized type falls through to Any.
 */
fun toRawClasses(type: ParameterizedType): Array<Class<*>?> {
    val arguments = type.actualTypeArguments
    val params = arrayOfNulls<Class<*>>(arguments.size)
    for (i in arguments.indices) params[i] = toRawClass(arguments[i])
    return params
}

fun toRawClass(type: Type): Class<*> {
    if (type is Class<*>) return type
    if (type is GenericArrayType) {
        // Making a zero-length array of the reduced component type is how the array class is
        // obtained, e.g. List<String>[] becomes Object[].
        return java.lang.reflect.Array.newInstance(toRawClass(type.genericComponentType), 0).javaClass
    }
    return Any::class.java
}

fun List<Address>.asMap(): ArrayList<HashMap<String, String?>> {
    val mapArray = ArrayList<HashMap<String, String?>>(this.size)

    for (address in this) {
        val map = HashMap<String, String?>()

        val addressLine = address.getAddressLine(0)
        var street: String? = null
        if (!addressLine.isNullOrEmpty()) {
            val tokenizer = StringTokenizer(addressLine, ",")
            if (tokenizer.hasMoreTokens()) {
                street = tokenizer.nextToken()
            }
        }

        map["name"] = address.featureName
        map["street"] = street
        map["isoCountryCode"] = address.countryCode
        map["country"] = address.countryName
        map["thoroughfare"] = address.thoroughfare
        map["subThoroughfare"] = address.subThoroughfare
        map["postalCode"] = address.postalCode
        map["administrativeArea"] = address.adminArea
        map["subAdministrativeArea"] = address.subAdminArea
        map["locality"] = address.locality
        map["subLocality"] = address.subLocality

        mapArray.add(map)
    }

    return mapArray
}

@Throws(JSONException::class)
fun JSONArray.toList(): ArrayList<Any> {
    val list = ArrayList<Any>()
    for (i in 0..<this.length()) {
        // Nested arrays and objects are converted depth-first; other values, including
        // JSONObject.NULL, are added unchanged.
        var value: Any = this[i]

        if (value is JSONArray) {
            value = value.toList() // recursive call
        } else if (value is JSONObject) {
            value = (value as JSONObject).toMap() // recursive call
        }

        list.add(value)
    }

    return list
}

fun JSONObject.toMap(): HashMap<String, Any?> {
    val map = HashMap<String, Any?>()
    val keysItr = this.keys()

    while (keysItr.hasNext()) {
        val key = keysItr.next().toString()
        // Keys come from keys(), so get cannot miss here; nested values are converted by the same
        // recursion as toList.
        var value: Any = this[key]

        if (value is JSONArray) {
            value = (value as JSONArray).toList() // recursive call
        } else if (value is JSONObject)  {
            value = value.toMap() // recursive call
        }
        map.put(key, value)
    }

    return map
}

fun FloatArray.bounds(): RectF {
    val bounds = RectF(
        Float.POSITIVE_INFINITY,
        Float.POSITIVE_INFINITY,
        Float.NEGATIVE_INFINITY,
        Float.NEGATIVE_INFINITY
    )
    // Values are read as interleaved x, y pairs starting at index 0, so a trailing odd element is
    // ignored.
    var i = 1
    while (i < this.size) {
        // Coordinates are rounded to one decimal before comparison, e.g. [1.23, 4.56, 0.04, 2.0]
        // gives left 0.0, top 2.0, right 1.2, bottom 4.6.
        var x = Math.round(this[i - 1] * 10.0f) / 10.0f
        var y = Math.round(this[i] * 10.0f) / 10.0f
        bounds.left = minOf(x, bounds.left)
        bounds.top = minOf(y, bounds.top)
        bounds.right = maxOf(x, bounds.right)
        bounds.bottom = maxOf(y, bounds.bottom)
        i += 2
    }
    // For an empty array left stays +∞ and right -∞, so sort swaps them and the result spans from
    // -∞ to +∞ on both axes.
    bounds.sort()
    return bounds
}
