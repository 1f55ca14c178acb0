package okio;

import java.io.Closeable;

/**
 * A source that can be read and closed.
 */
public interface l0 extends Closeable {
    /**
     * close is not redeclared, so here it keeps the IOException that Closeable declares.
     */
    long m0(j sink, long byteCount);

    n0 x();
}
