/*
 * Gson TypeToken that keeps the generic HashMap<String, String> type for deserialization.
 */
package ai.syrovio.app.security.main.scan

import com.google.gson.reflect.TypeToken

class StringMapTypeToken : TypeToken<HashMap<String, String>>()
