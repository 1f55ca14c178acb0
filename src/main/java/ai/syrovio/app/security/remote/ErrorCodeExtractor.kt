package ai.syrovio.app.security.remote

import com.android.volley.TimeoutError
import com.android.volley.VolleyError

/** The HTTP status of a failed call; [TIMEOUT] for a time-out, [NO_RESPONSE] when no answer came. */
object ErrorCodeExtractor {
    const val TIMEOUT = 1003
    const val NO_RESPONSE = -1

    fun extractErrorCode(error: VolleyError?): Int = when {
        error?.networkResponse != null -> error.networkResponse.statusCode
        error is TimeoutError -> TIMEOUT
        else -> NO_RESPONSE
    }
}
