package _sg.text;

import kotlin.text.StringsKt;

public final class StringUtils {
    private StringUtils() {
    }

    /** Whether text is empty or only white space. */
    public static boolean isBlank(String text) {
        return StringsKt.isBlank(text);
    }
}
