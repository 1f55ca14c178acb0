package android.support.v4.media.session

import android.util.Base64
import java.io.InputStream

/** The app's readers of its bundled feature file, under the shrunk name their callers use. */
object b {
    /** Every byte of [stream], which is then closed. */
    @JvmStatic
    fun p(stream: InputStream): ByteArray = stream.use { it.readBytes() }

    /** The feature file's content, which is stored Base64-encoded. */
    @JvmStatic
    fun h(encoded: ByteArray): ByteArray = Base64.decode(encoded, Base64.DEFAULT)
}
