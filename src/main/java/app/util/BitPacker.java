package app.util;

public final class BitPacker {
    /** low 放在低 32 位，high 放在高 32 位。 */
    public static long pack(int low, int high) {
        // Masking stops sign extension: pack(-1, 1) is 0x1_FFFFFFFF, not -1.
        return ((long) high << 32) | (low & 0xFFFFFFFFL);
    }
}
