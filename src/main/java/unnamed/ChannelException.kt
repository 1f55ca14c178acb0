package unnamed

/**
 * Error reported back over the message channel.
 * @property code The error code.
 * @property message The error message.
 */
class ChannelException(
  val code: String,
  override val message: String? = null
) : Throwable() {
  /**
   * Always null; no constructor parameter sets it.
   */
  val details: Any? = null
}
