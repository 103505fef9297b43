package _sg.t0;

/** Callback without arguments. */
public interface a_2 {
    Object a();
}
