package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.common.security.CryptoHelper
import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

/** Shrunk name under which MainApplication builds the session store. */
typealias u0 = SessionManager2

/**
 * Session store of the security SDK: the mobile session id, the threat-detected flag, the mode
 * and verdict, and the string values other parts keep in its preferences. Where callers use
 * several names for one value, the first declaration holds the body and the rest forward.
 */
class SessionManager2(private val context: Context) {

    @JvmField val preferences: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    @JvmField val editor: SharedPreferences.Editor = preferences.edit()

    /** Short names MainApplication reads. */
    val b: SharedPreferences get() = preferences
    val e_2: SharedPreferences.Editor get() = editor

    /** The store's own AES key, made on first use and kept in the store. */
    private val storeKey: String by lazy {
        preferences.getString(STORE_KEY, null) ?: CryptoHelper.generateSecretKey().also {
            editor.putString(STORE_KEY, it).commit()
        }
    }

    /** Starts a new session (a new mobile session id, no session token yet) during SDK initialisation. */
    fun initialize(context: Context) {
        editor.putString(SESSION_ID_KEY, UUID.randomUUID().toString()).remove(SESSION_TOKEN_KEY).commit()
    }

    /** Encrypts a value before it is stored; one value always gives the same text, so encrypted keys can be looked up. */
    fun encrypt(value: String): String = CryptoHelper.encrypt(value, storeKey)

    /** Stores [value] under [key]. */
    fun saveString(value: String, key: String) {
        editor.putString(key, value).apply()
    }

    /** The string stored under [key], or [default]. */
    fun getStringValue(default: String, key: String): String =
        preferences.getString(key, default) ?: default

    fun getValue(default: String, key: String): String = getStringValue(default, key)

    // Session id
    fun mobileSessionId(): String {
        preferences.getString(SESSION_ID_KEY, null)?.let { return it }
        initialize(context)
        return preferences.getString(SESSION_ID_KEY, null)!!
    }

    fun sessionId(): String = mobileSessionId()
    fun getSessionId(): String = mobileSessionId()
    fun getMobileSessionId(): String = mobileSessionId()
    fun currentSessionId(): String = mobileSessionId()

    // Threat-detected flag stamped on each finding
    fun threatDetectedFlag(): String = THREAT_DETECTED

    fun threatDetected(): String = threatDetectedFlag()
    fun getThreatDetectedFlag(): String = threatDetectedFlag()
    fun detectedFlag(): String = threatDetectedFlag()
    fun isThreatDetected(): String = threatDetectedFlag()

    /** True while the server session is valid. */
    val isSessionActive: Boolean
        get() = !sessionToken().isNullOrEmpty()
    val isSessionValid: Boolean get() = isSessionActive
    fun isActive(): Boolean = isSessionActive

    /** Session token of the server dialogue, or null before the handshake. */
    fun sessionToken(): String? = preferences.getString(SESSION_TOKEN_KEY, null)

    /** Stores the connection mode ("online" / "offline"). */
    fun setMode(mode: String) = saveString(mode, MODE_KEY)

    /** Stores the Play Integrity verdict. */
    fun setVerdict(verdict: String) = saveString(verdict, VERDICT_KEY)

    companion object {
        private const val PREFS_NAME = "appprotectt_session"
        private const val STORE_KEY = "appprotectt_storeKey"
        private const val SESSION_ID_KEY = "appprotectt_mobileSessionId"
        private const val MODE_KEY = "appprotectt_mode"
        private const val VERDICT_KEY = "appprotectt_verdict"
        /** Key under which the server dialogue keeps its session token (`saveString(token, SESSION_TOKEN_KEY)`). */
        const val SESSION_TOKEN_KEY = "appprotectt_sessionToken"
        /** Stamped on each finding: a finding is only made for a detected threat. */
        const val THREAT_DETECTED = "Y"

        /** The one store; made on first use from the application context that `b.N` keeps. */
        @JvmStatic var instance: SessionManager2? = null
            get() {
                if (field == null && androidx.datastore.preferences.b.hasContext()) {
                    field = SessionManager2(androidx.datastore.preferences.b.y())
                }
                return field
            }

        /** Short name MainApplication reads. */
        var j: SessionManager2?
            get() = instance
            set(value) { instance = value }
    }
}
