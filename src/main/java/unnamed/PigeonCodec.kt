/*
 * When mode is nonzero, writing and reading mirror each other. writeValue emits the type byte and
 * then a one-element list holding isSuccess, and readValueOfType reads that list back into a new
 * Toggle or Flag.
 */
package unnamed

import io.flutter.plugin.common.StandardMessageCodec

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Message codec; mode 0 uses the standard encoding only, any other mode also encodes
 * [Toggle] (type 129) and [Flag] (type 130) values.
 */
class PigeonCodec(@JvmField val mode: Int) : StandardMessageCodec() {

  public override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    when (mode) {
      0 -> return super.readValueOfType(type, buffer)
      else -> {
        var value: Any? = null
        // Type bytes are signed, so the 129 and 130 written by writeValue read back as -127 and
        // -126.
        if (type == (-127).toByte()) {
          val raw = readValue(buffer)
          // A payload that is not a list leaves value null instead of throwing.
          val list = if (raw is List<*>) raw else null
          if (list != null) {
            val isSuccess = list[0] as Boolean?
            value = Toggle(isSuccess)
          }
        } else if (type == (-126).toByte()) {
          val raw = readValue(buffer)
          val list = if (raw is List<*>) raw else null
          if (list != null) {
            val isSuccess = list[0] as Boolean?
            value = Flag(isSuccess)
          }
        } else {
          value = super.readValueOfType(type, buffer)
        }
        return value
      }
    }
  }

  public override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
    when (mode) {
      0 -> super.writeValue(stream, value)
      else -> {
        if (value is Toggle) {
          stream.write(129)
          writeValue(stream, listOf(value.isSuccess))
        } else if (value is Flag) {
          stream.write(130)
          writeValue(stream, listOf(value.isSuccess))
        } else {
          super.writeValue(stream, value)
        }
      }
    }
  }
}
