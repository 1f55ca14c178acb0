/*
 * Captures the generic type HashMap<String, String> so Gson can deserialize a JSON object into a
 * string-to-string map.
 */
package ai.syrovio.app.security.main.scan

import com.google.gson.reflect.TypeToken
import java.util.HashMap

class ConfigMapType : TypeToken<HashMap<String, String>>()
