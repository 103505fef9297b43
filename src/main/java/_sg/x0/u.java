package _sg.x0;

public final class u {
    private u() {
    }

    /** Whether text contains part. */
    public static boolean k(String text, String part) {
        return text.contains(part);
    }
}
