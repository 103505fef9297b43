/*
 * Static null checks: the first two delegate to Kotlin's Intrinsics, which throw with the
 * parameter or expression name in the message, while requireNotNull throws a NullPointerException
 * with no message.
 */
package _sg.internal;

import kotlin.jvm.internal.Intrinsics;

/** The null checks of app.pip.script. */
public final class ArgChecks {
    private ArgChecks() {
    }

    public static void requireParameterNotNull(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void requireExpressionNotNull(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void requireNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
