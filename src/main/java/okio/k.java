package okio;

import java.nio.channels.WritableByteChannel;

/**
 * A {@link j0} with methods that return this interface so calls can be chained.
 */
public interface k extends j0, WritableByteChannel {
    j v();

    @Override
    void flush();

    k s0(long v);

    k m(int b);

    k i0(byte[] source);

    k l0(m byteString);

    k Q(String string);

    k n(int i);

    k u(int s);

    long V(l0 source);

    /**
     * Unlike i0, the array comes last, after offset and byteCount.
     */
    k q0(int offset, int byteCount, byte[] source);
}
