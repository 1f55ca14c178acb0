package okio;

import java.io.Closeable;
import java.io.Flushable;

/**
 * A closeable, flushable destination that takes bytes from a {@link j}.
 */
public interface j0 extends Closeable, Flushable {
    void U(j source, long byteCount);

    /**
     * flush and close drop the IOException of Flushable and Closeable, so implementations cannot
     * throw it.
     */
    @Override
    void flush();

    n0 x();

    @Override
    void close();

}
