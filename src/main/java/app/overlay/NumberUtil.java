/*
 * Greatest common divisor by Euclid's method: gcd(12, 18) steps (12,18) to (18,12) to (12,6) to
 * (6,0) and returns 6.
 */
package app.overlay;

public final class NumberUtil {
    public static final NumberUtil INSTANCE = new NumberUtil();

    private NumberUtil() {
    }

    public final int gcd(int x, int y) {
        while (true) {
            int oldX = x;
            if (y == 0) {
                return oldX;
            }
            x = y;
            y = oldX % y;
        }
    }
}
