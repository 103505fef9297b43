package _sg.reflect;

public final class ClassChecks {
    private ClassChecks() {
    }

    /** Whether the class can be loaded in this process. */
    public static boolean exists(String className) {
        try {
            Class.forName(className, false, ClassChecks.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
