package _sg.internal;

import _sg.u0.c;

/** The null checks of app.pip.script. */
public final class ArgChecks {
    private ArgChecks() {
    }

    public static void requireParameterNotNull(Object value, String paramName) {
        c.e(value, paramName);
    }

    public static void requireExpressionNotNull(Object value, String expression) {
        c.d(value, expression);
    }

    public static void requireNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
