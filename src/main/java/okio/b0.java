/*
 * Presents an array of m values as a read-only random-access list, with an int array stored beside
 * it that no method here reads. The search methods turn away arguments that are not m before
 * delegating to AbstractList.
 */
package okio;

import java.util.RandomAccess;

import kotlin.collections.AbstractList;

/**
 * An immutable list backed by an array of {@link m} values, kept together with an int table.
 */
public final class b0 extends AbstractList<m> implements RandomAccess {
    public final m[] a;
    public final int[] b;

    public static final int c = 0;

    public b0(m[] segments, int[] directory) {
        this.a = segments;
        this.b = directory;
    }

    @Override
    public final boolean contains(Object o) {
        // Any argument that is not an m, null included, is answered without searching.
        if (!(o instanceof m)) {
            return false;
        }
        return super.contains((m) o);
    }

    @Override
    public final int getSize() {
        return a.length;
    }

    /**
     * get reads the array directly, so an index outside 0 to a.length - 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public final m get(int index) {
        return a[index];
    }

    @Override
    public final int indexOf(Object o) {
        if (!(o instanceof m)) {
            return -1;
        }
        return super.indexOf((m) o);
    }

    @Override
    public final int lastIndexOf(Object o) {
        if (!(o instanceof m)) {
            return -1;
        }
        return super.lastIndexOf((m) o);
    }
}
