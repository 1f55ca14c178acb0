package android.support.v4.media.session

import java.io.InputStream

/**
 * The two stream helpers that the shrinker left under this name (likely Okio's source/buffer and
 * readByteArray): callers read the bundled feature file with `h(p(stream))`.
 */
object b {
    /** [stream] as a buffered source. */
    @JvmStatic
    fun p(stream: InputStream): InputStream = stream.buffered()

    /** Every byte of [source], which is then closed. */
    @JvmStatic
    fun h(source: InputStream): ByteArray = source.use { it.readBytes() }
}
