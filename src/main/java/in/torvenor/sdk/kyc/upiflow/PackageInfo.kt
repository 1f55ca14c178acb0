/*
 * Describes apps that can handle UPI payments and turns them into JSON. A set of PackageInfo keeps
 * one entry per package name, because equality and hashing use only that field, and toJSONArray
 * turns such a set into an array of objects. The companion extension supplies a fixed list of
 * package names.
 */
package `in`.torvenor.sdk.kyc.upiflow

import org.json.JSONArray
import org.json.JSONObject

/**
 * Each element becomes one object with snake_case keys, in the set's iteration order. org.json
 * drops a key whose value is null, so an app with no version has no version fields.
 */
fun Set<PackageInfo>.toJSONArray(): JSONArray {
    return this.map {
        JSONObject()
            .put("package_name", it.packageName)
            .put("name", it.name)
            .put("version_name", it.versionName)
            .put("version_code", it.versionCode)
    }.let{
        JSONArray(it)
    }
}

/**
 * This is a getter, so each access builds a new list; attaching it to the companion lets callers
 * write PackageInfo.ALL_UPI_PACKAGE_LIST.
 */
val PackageInfo.Companion.ALL_UPI_PACKAGE_LIST: List<String>
    get() = listOf(
        "com.google.android.apps.nbu.paisa.user",
        "com.phonepe.app",
        "net.one97.paytm",
        "com.paytmmall",
        "in.org.npci.upiapp",
        "in.amazon.mShop.android.shopping",
        "com.csam.icici.bank.imobile",
        "indwin.c3.shareapp",
        "com.sbi.upi",
        "com.myairtelapp",
        "com.icicibank.pockets",
        "com.snapwork.hdfc",
        "com.mobikwik_new",
        "com.upi.axispay",
        "com.axis.mobile",
        "com.freecharge.android",
        "com.samsung.android.spay",
        "com.dreamplug.androidapp",
        "com.bankofbaroda.upi",
        "com.whatsapp.w4b",
        "com.mycompany.kvb",
        "com.fss.jnkpsp",
        "com.fss.idfcpsp",
        "com.YesBank",
        "com.microsoft.mobile.polymer",
        "com.mgs.induspsp",
        "ai.wizely.android",
        "com.dbs.in.digitalbank",
        "com.rblbank.mobank",
        "com.citrus.citruspay",
        "com.SIBMobile",
        "com.whatsapp",
        "com.truecaller",
        "com.olacabs.customer",
        "com.msf.angelmobile",
        "com.fundsindia",
        "com.muthootfinance.imuthoot",
        "com.angelbroking.angelwealth",
        "org.altruist.BajajExperia",
        "in.bajajfinservmarkets.app",
        "com.fss.iob6",
    )

/** An installed app that can handle an intent; two are the same app when their package names are. */
class PackageInfo {
    var packageName: String? = null
    var name: String? = null
    var versionName: String? = null
    var versionCode: Long? = null

    // Name and version are ignored, so two entries for one package compare equal even when their
    // versions differ.
    override fun equals(other: Any?): Boolean = other is PackageInfo && packageName == other.packageName

    // A null packageName hashes to 0, and all entries with a null package name are equal to one
    // another.
    override fun hashCode(): Int = packageName.hashCode()

    // Empty, so that extension members such as ALL_UPI_PACKAGE_LIST can be declared on it.
    companion object
}
