package okio;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * An {@link l0} that is also a readable channel and offers typed read methods.
 */
public interface l extends l0, ReadableByteChannel {
    j v();

    boolean Z(long byteCount);

    InputStream w0();

    /**
     * This is the only method here that declares a checked exception, so callers must catch or
     * rethrow it.
     */
    void r0(long byteCount) throws EOFException;

    byte readByte();

    short readShort();

    int readInt();

    m j(long byteCount);

    String S(Charset charset);

    int x0(b0 options);

    void skip(long byteCount);

    long o0(j0 sink);
}
