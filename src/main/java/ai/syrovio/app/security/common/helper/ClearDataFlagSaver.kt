/*
 * Serializes an Int-to-Boolean flag map to JSON with Gson and saves it under
 * appprotectt_clearDataFlag, logging failures instead of throwing.
 */
package ai.syrovio.app.security.common.helper

import com.google.gson.Gson
import java.util.HashMap

class ClearDataFlagSaver(
    private val flagMap: HashMap<Int, Boolean>,
    private val prefs: SessionManager2
) {
    suspend fun run() {
        try {
            val json: String = Gson().toJson(flagMap)
            prefs.saveString(json, "appprotectt_clearDataFlag")
        } catch (e: Exception) {
            AppSecurityHelper.logError(null, "SharedPreferenceHelper", "" + e)
        }
    }
}
