package androidx.camera.core.impl.utils.executor

/**
 * The UPI SDK's connection settings (the shrinker put them in this library-looking package): the
 * payment activity writes them from its config, and RetrofitClient reads them.
 */
object j {
    /** The base URL of the UPI server. */
    @JvmField var c: String? = null

    /** The Authorization header value of the client keys. */
    @JvmField var d_2: String? = null

    /** The SDK_VERSION header value. */
    @JvmField var e: String? = null
}
