/*
 * Gson type token for HashMap<String, String?>, keeping its erased generic arguments available at
 * runtime.
 */
package ai.syrovio.app.security.main.scan

import com.google.gson.reflect.TypeToken
import java.util.HashMap

class ScanMapTypeTokenSecond : TypeToken<HashMap<String, String?>>()
