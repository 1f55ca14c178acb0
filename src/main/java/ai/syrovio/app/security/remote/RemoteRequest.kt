package ai.syrovio.app.security.remote

import com.android.volley.Response

/** Success listener of a [RemoteApi] call made for finding [code]; [kind] tags the caller. */
class RemoteRequest(val code: Int, val kind: Int) : Response.Listener<Any?> {

    override fun onResponse(response: Any?) {
        TODO("issue 4")
    }
}
