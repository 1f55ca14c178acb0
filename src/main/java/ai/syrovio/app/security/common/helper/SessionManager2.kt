package ai.syrovio.app.security.common.helper

import android.content.Context
import android.content.SharedPreferences

/** Shrunk name under which MainApplication builds the session store. */
typealias u0 = SessionManager2

/**
 * Session store of the security SDK: the mobile session id, the threat-detected flag, the mode
 * and verdict, and the string values other parts keep in its preferences. Where callers use
 * several names for one value, the first declaration holds the body and the rest forward.
 */
class SessionManager2(context: Context) {

    @JvmField val preferences: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    @JvmField val editor: SharedPreferences.Editor = preferences.edit()

    /** Short names MainApplication reads. */
    val b: SharedPreferences get() = preferences
    val e_2: SharedPreferences.Editor get() = editor

    /** Finishes setting up the session for [context] during SDK initialisation. */
    fun initialize(context: Context) {
        TODO("issue 3")
    }

    /** Encrypts a value before it is stored. */
    fun encrypt(value: String): String {
        TODO("issue 3")
    }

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
        TODO("issue 3")
    }

    fun sessionId(): String = mobileSessionId()
    fun getSessionId(): String = mobileSessionId()
    fun getMobileSessionId(): String = mobileSessionId()
    fun currentSessionId(): String = mobileSessionId()

    // Threat-detected flag stamped on each finding
    fun threatDetectedFlag(): String {
        TODO("issue 3")
    }

    fun threatDetected(): String = threatDetectedFlag()
    fun getThreatDetectedFlag(): String = threatDetectedFlag()
    fun detectedFlag(): String = threatDetectedFlag()
    fun isThreatDetected(): String = threatDetectedFlag()

    /** True while the server session is valid. */
    val isSessionActive: Boolean
        get() = TODO("issue 3")
    val isSessionValid: Boolean get() = isSessionActive
    fun isActive(): Boolean = isSessionActive

    /** Session token of the server dialogue, or null before the handshake. */
    fun sessionToken(): String? {
        TODO("issue 3")
    }

    /** Stores the connection mode ("online" / "offline"). */
    fun setMode(mode: String) {
        TODO("issue 3")
    }

    /** Stores the Play Integrity verdict. */
    fun setVerdict(verdict: String) {
        TODO("issue 3")
    }

    companion object {
        private const val PREFS_NAME = "appprotectt_session"

        @JvmStatic var instance: SessionManager2? = null

        /** Short name MainApplication reads. */
        var j: SessionManager2?
            get() = instance
            set(value) { instance = value }
    }
}
