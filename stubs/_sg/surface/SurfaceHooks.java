/*
 * Stand-in for the native method-hook engine that the SDK uses on SurfaceView games. No served
 * package can hook methods on the JVM, so this records one hook per method found and marks it
 * removed on unhook; the hooked methods themselves run unchanged.
 */
package _sg.surface;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class SurfaceHooks {
    public static final List<Hook> hooks = new ArrayList<>();

    private SurfaceHooks() {
    }

    /** Hooks each of the ';'-separated methods declared on hookClassName. */
    public static void hook(Class<?> viewClass, String hookClassName, String methodNames) {
        Class<?> target;
        try {
            target = Class.forName(hookClassName, false, viewClass.getClassLoader());
        } catch (Exception e) {
            Log.d("SurfaceHooks", "hook class not found: " + hookClassName);
            return;
        }
        for (String name : methodNames.split(";")) {
            for (Method method : target.getDeclaredMethods()) {
                if (method.getName().equals(name.trim())) {
                    hooks.add(new Hook(method));
                }
            }
        }
    }

    public static void unhookAll() {
        for (Hook hook : hooks) {
            hook.unhook();
        }
        hooks.clear();
    }

    public static final class Hook {
        public final Method method;
        public boolean active = true;

        Hook(Method method) {
            this.method = method;
        }

        public void unhook() {
            active = false;
        }
    }
}
