/*
 * Captures HashMap<String, String?> as a runtime type so Gson can deserialize into it.
 */
package ai.syrovio.app.security.main.scan

import com.google.gson.reflect.TypeToken
import java.util.HashMap

class ScanMapTypeToken : TypeToken<HashMap<String, String?>>()
