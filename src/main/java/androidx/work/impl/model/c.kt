package androidx.work.impl.model

/**
 * The app's device-id holder, under the shrunk name MainApplication uses (the other roles that
 * the shrinker gave this name are CameraX and WorkManager internals). Kind 1 names the session-store
 * key of the encrypted device id; the companion keeps the id generated on the first run.
 */
class c(private val kind: Int) {
    /** The session-store key under which the encrypted device id is kept. */
    fun u(): String = DEVICE_ID_KEY

    companion object {
        private const val DEVICE_ID_KEY = "app_syrovio_Device_Id"

        /** True once [d_2] holds this run's device id. */
        @JvmField var e_2 = false

        /** The device id: 32 hex characters. */
        @JvmField var d_2 = ""
    }
}
