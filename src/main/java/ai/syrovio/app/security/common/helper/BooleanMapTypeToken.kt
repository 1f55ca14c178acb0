package ai.syrovio.app.security.common.helper

import com.google.gson.reflect.TypeToken
import java.util.HashMap

/** Gson type token for HashMap<Int, Boolean>. */
class BooleanMapTypeToken : TypeToken<HashMap<Int, Boolean>>()
