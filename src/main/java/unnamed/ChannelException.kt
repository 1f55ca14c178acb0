package unnamed

import com.melrevex.flutter_file_manager_android.ErrorCode

/**
 * Error reported back over the message channel.
 * @property code The error code.
 * @property message The error message.
 */
class ChannelException(
  val code: String,
  override val message: String? = null,
  val details: Any? = null
) : Throwable() {
  /** The file manager's form: the code is the ErrorCode's name, the message the reason. */
  constructor(reason: String, error: ErrorCode, details: Any?) : this(error.name, reason, details)
}
