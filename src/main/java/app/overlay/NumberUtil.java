package app.overlay;

public final class NumberUtil {
    public static final NumberUtil INSTANCE = new NumberUtil();

    private NumberUtil() {
    }

    /**
     * Euclid's algorithm: gcd(12, 18) = 6 and gcd(x, 0) = x. Signs follow Java's %.
     */
    public final int gcd(int x, int y) {
        int y2 = y;
        while (true) {
            int x2 = x;
            if (y2 == 0) {
                return x2;
            }
            x = y2;
            y2 = x2 % y2;
        }
    }
}
