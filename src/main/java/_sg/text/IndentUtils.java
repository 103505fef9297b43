package _sg.text;

import kotlin.text.StringsKt;

public final class IndentUtils {
    private IndentUtils() {
    }

    /** Drops the first and last blank lines and the indentation all lines share. */
    public static String trimIndent(String text) {
        return StringsKt.trimIndent(text);
    }
}
