/*
 * Every external function here binds to the native library only after loadNativeLibrary (or its
 * alias U) has run; an earlier call throws UnsatisfiedLinkError, which SecondScreenHandler
 * catches. Most short names, such as k0, N0, m and v0, are plain aliases that forward to one
 * external and return its value unchanged. The object also holds shared state: the load flag, and
 * the two key fields that other code writes and reads.
 */
package ai.syrovio.app.security.common.helper

import android.app.Activity
import android.app.Application
import android.content.Context

// The security SDK's bridge to its native library "syrovio-native-lib": device checks, the names
// of the bundled feature resource, and the keys and texts that the library keeps out of the dex.
object NativeInteractor {

    /**
     * Returns the object itself, so callers that go through instance share the same flag and key
     * fields.
     */
    val instance: NativeInteractor get() = this

    /**
     * Set only after System.loadLibrary returns; if loading throws, the assignment is skipped and
     * the flag stays false.
     */
    var isLibraryLoaded = false
        private set

    // Set by PublicKeyLoader: the session's secret key and its copy encrypted with the channel key.
    var secretKey: String? = null
    var encryptedSecretKey: String? = null

    @JvmStatic
    fun loadNativeLibrary() {
        // Android maps this name to libsyrovio-native-lib.so, and throws UnsatisfiedLinkError when
        // it cannot be found or linked.
        System.loadLibrary("syrovio-native-lib")
        isLibraryLoaded = true
    }

    fun U() = loadNativeLibrary()

    // Bundled feature resource: names and resource type.
    external fun getDevFeatureResName(): String
    external fun getProdFeatureResName(): String
    external fun getFeatureResType(): String
    /**
     * Each pair of aliases calls the same external, so, for example, k0() and devFeatureFileName()
     * give equal results.
     */
    fun k0() = getDevFeatureResName()
    fun devFeatureFileName() = getDevFeatureResName()
    fun n0() = getProdFeatureResName()
    fun prodFeatureFileName() = getProdFeatureResName()
    fun o0() = getFeatureResType()
    fun rawResourceType() = getFeatureResType()

    // The first signing signature of the package `key` (this app when empty), or "" when none.
    external fun getSignature(context: Context, key: String): Any
    fun N0(context: Context, key: String) = getSignature(context, key)
    fun readSignature(context: Context, key: String) = getSignature(context, key)
    external fun clearSignature(context: Context, key: String)
    /**
     * Both names forward to clearSignature with the same arguments.
     */
    fun n(context: Context, key: String) = clearSignature(context, key)
    fun onSignatureMismatch(context: Context, key: String) = clearSignature(context, key)
    external fun o(context: Context, key: String)
    external fun a(context: Context, payload: String)
    external fun notifyTamper(activity: Activity, message: String)
    external fun processRedirect(context: Context, payload: String)

    // Start-up of the native side.
    external fun setup(application: Application, path: String)
    external fun startNativeScan()
    external fun initDexLoader()

    // Device checks.
    external fun getValue(property: String): String
    external fun q(): Int
    external fun B(): Int
    external fun l(): Int
    external fun P(): Int
    external fun jitCount(): Int
    external fun s(): String
    external fun t(): String
    external fun Q(): String
    external fun scanResult(): String
    external fun checkLoadedLibraries(): String
    external fun checkScripts(): String
    external fun f(average: Int, context: Context, limit: Int): Boolean
    external fun bundlePresenceCheck(context: Context, activity: Activity): Int
    external fun getSnippetInjectionMessageConstant(): Int
    external fun bundleRemovalIfExisted(context: Context, activity: Activity)
    external fun integrityStatus(context: Context, activity: Activity): Int
    external fun integrityMismatchStatus(): Int
    /**
     * An external getter has no backing field, so each read calls into the library again.
     */
    val currentAddress: String external get
    val nativeStatus: Int external get

    // Values the library keeps to itself: keys, tokens, texts, method names.
    external fun withtoken(value: String): String
    fun m(value: String) = withtoken(value)
    external fun getNativeResult(value: String): String
    external fun getAttestationSuccessValue(): String
    /**
     * All four of these names return the one value of getAttestationSuccessValue.
     */
    fun v0() = getAttestationSuccessValue()
    fun expectedAttestationResult() = getAttestationSuccessValue()
    fun attestationResult() = getAttestationSuccessValue()
    fun getJailBreakCode() = getAttestationSuccessValue()
    external fun getRSAPublicKey(): String
    external fun certificateSHA256(): String
    external fun getNativeKeyOne(): ByteArray
    external fun getNativeKeyTwo(): ByteArray
    external fun getNativeKeyThree(): ByteArray
    external fun getKnoxSakv2RootPublicKey(): ByteArray
    /**
     * SecondScreenHandler reads this array once: entries of 32, 40 or 64 hex digits become blocked
     * hashes, and every other entry becomes a blocked package.
     */
    external fun b(): Array<String>
    external fun getAppToken(): String
    external fun getSessionToken(): String
    external fun getAppName(): String
    external fun threatFoundKey(): String
    external fun threatNotFoundKey(): String
    external fun getRuleTextKey(): String
    external fun getHostInfo(): String
    external fun hostName(): String
    external fun getWifiThreatLabelKey(): String
    external fun getForceCloseAction(): String
    external fun proxyThreatMessage(): String
    external fun tamperingInfoMethod(): String
    external fun getActionName(): String
    external fun getToastMessage(): String
    external fun g0(): String
    external fun i0(): String
    external fun K0(): String
    external fun M0(): String
    external fun T0(): String
    external fun r0(): String
    external fun x0(): String
    external fun y0(): String
    /**
     * ScanActionRunnable uses b0 as the alert title, and S0, O0, F0, E0 and H0 as the message for
     * (code - 6) % 5 equal to 0 through 4.
     */
    external fun b0(): String
    external fun E0(): String
    external fun F0(): String
    external fun H0(): String
    external fun O0(): String
    external fun Q0(): String
    external fun R0(): String
    external fun S0(): String

    // Callers written against a companion object (NativeInteractor.Companion.x0()).
    object Companion {
        fun T0() = NativeInteractor.T0()
        fun v0() = NativeInteractor.v0()
        fun x0() = NativeInteractor.x0()
    }
}
