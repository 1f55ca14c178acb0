/*
 * Gson type token for a HashMap with String keys and String values.
 */
package ai.syrovio.app.security.recyclerviewhelper

import com.google.gson.reflect.TypeToken

import java.util.HashMap

class CacheMapToken : TypeToken<HashMap<String, String>>() {}
