/*
 * Captures the full generic type HashMap<Int, Int> so Gson can rebuild it.
 */
package ai.syrovio.app.security.common.helper

import com.google.gson.reflect.TypeToken
import java.util.HashMap

class IntegerMapTypeToken : TypeToken<HashMap<Int, Int>>()
