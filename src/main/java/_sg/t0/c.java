package _sg.t0;

/** Callback with two arguments. */
public interface c {
    Object b(Object first, Object second);
}
