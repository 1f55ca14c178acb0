/*
 * Holds three parallel arrays with i rows each; rows stay null until assigned.
 */
package androidx.databinding;

public final class z {
    public final String[][] a;
    public final int[][] b;
    public final int[][] c;

    public z(int i) {
        this.a = new String[i][];
        this.b = new int[i][];
        this.c = new int[i][];
    }
}
