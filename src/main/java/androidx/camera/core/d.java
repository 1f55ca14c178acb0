/*
 * Accepts a string only when it is a nonempty run of ASCII digits whose Verhoeff checksum, worked
 * out with the two tables below, ends at zero.
 */
package androidx.camera.core;

/**
 * The eSign screens' Aadhaar / VID check (a shrinker-merged helper of the app): digits only, with
 * a valid Verhoeff check digit last.
 */
public final class d {
    private static final int[][] MULTIPLICATION = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 2, 3, 4, 0, 6, 7, 8, 9, 5}, {2, 3, 4, 0, 1, 7, 8, 9, 5, 6},
            {3, 4, 0, 1, 2, 8, 9, 5, 6, 7}, {4, 0, 1, 2, 3, 9, 5, 6, 7, 8}, {5, 9, 8, 7, 6, 0, 4, 3, 2, 1},
            {6, 5, 9, 8, 7, 1, 0, 4, 3, 2}, {7, 6, 5, 9, 8, 2, 1, 0, 4, 3}, {8, 7, 6, 5, 9, 3, 2, 1, 0, 4},
            {9, 8, 7, 6, 5, 4, 3, 2, 1, 0}};
    private static final int[][] PERMUTATION = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 5, 7, 6, 2, 8, 3, 0, 9, 4}, {5, 8, 0, 3, 7, 9, 6, 1, 4, 2},
            {8, 9, 1, 6, 0, 4, 3, 5, 2, 7}, {9, 4, 5, 3, 1, 2, 6, 8, 7, 0}, {4, 2, 8, 6, 5, 7, 3, 9, 0, 1},
            {2, 7, 9, 3, 8, 0, 6, 4, 1, 5}, {7, 0, 4, 6, 9, 1, 3, 2, 5, 8}};

    private d() {
    }

    /**
     * Null, empty or non-digit input returns false before the checksum runs; Java's \d matches
     * only 0–9 here, so each digit indexes the tables within 0–9.
     */
    public static boolean b(String number) {
        if (number == null || number.isEmpty() || !number.matches("\\d+")) {
            return false;
        }
        int check = 0;
        // Digits are taken from the right: position i picks row i % 8 of PERMUTATION to map the
        // digit, and MULTIPLICATION combines the result with the running check.
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            check = MULTIPLICATION[check][PERMUTATION[i % 8][digit]];
        }
        // A correct check digit in the last place brings the running value back to 0.
        return check == 0;
    }
}
