/*
 * Finds onWindowFocusChanged with the given parameter types on receiverClass or its nearest
 * superclass that declares it, since getDeclaredMethod sees only methods declared on that exact
 * class, non-public ones included. When no class in the chain declares it, a NoSuchMethodException
 * is thrown without being declared.
 */
package app.pip.script;

import _sg.internal.ArgChecks;

import java.lang.reflect.Method;
import java.util.Arrays;

public final class WindowFocusMethodFinder {
    public static final WindowFocusMethodFinder INSTANCE = new WindowFocusMethodFinder();

    private WindowFocusMethodFinder() {
    }

    public final Method findWindowFocusMethod(
        Class<?> receiverClass,
        Class<?>[] parameterTypes
    ) {
        try {
            Class<?> current = receiverClass;
            // Walk up the class hierarchy until onWindowFocusChanged is declared
            while (true) {
                if (current != null) {
                    try {
                        Method found = current.getDeclaredMethod(
                            "onWindowFocusChanged",
                            Arrays.copyOf(parameterTypes, parameterTypes.length)
                        );
                        ArgChecks.requireExpressionNotNull(
                            found,
                            "getDeclaredMethod(...)"
                        );
                        return found;
                    } catch (NoSuchMethodException ignored) {
                        current = current.getSuperclass();
                        continue;
                    }
                }

                // A null receiverClass reaches this line at once and fails here with a
                // NullPointerException from getName.
                throw new NoSuchMethodException(receiverClass.getName() + ".onWindowFocusChanged");
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets any throwable pass through unchanged; the RuntimeException return
        // type only allows callers to write throw rethrow(...).
        throw (T) thrown;
    }
}
