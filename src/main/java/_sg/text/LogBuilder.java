/*
 * Wraps one StringBuilder: of starts it, each append adds a part and returns the same builder for
 * chaining, so of("a").append("b") gives "ab".
 */
package _sg.text;

/** Builds one log line from parts. */
public final class LogBuilder {
    private final StringBuilder builder;

    private LogBuilder(String start) {
        builder = new StringBuilder(start);
    }

    public static LogBuilder of(String start) {
        return new LogBuilder(start);
    }

    public LogBuilder append(String part) {
        builder.append(part);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
