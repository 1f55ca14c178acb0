/*
 * Serializes an Int-to-Int time map to JSON with Gson and saves it under
 * appprotectt_forceCloseTime, logging failures instead of throwing.
 */
package ai.syrovio.app.security.common.helper

import com.google.gson.Gson
import java.util.HashMap

class ForceCloseTimeSaver(
    private val timeMap: HashMap<Int, Int>,
    private val prefs: SessionManager2
) {
    suspend fun run() {
        try {
            val json: String = Gson().toJson(timeMap)
            prefs.saveString(json, "appprotectt_forceCloseTime")
        } catch (e: Exception) {
            AppSecurityHelper.logError(null, "SharedPreferenceHelper", "" + e)
        }
    }
}
