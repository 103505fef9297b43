package _sg.u0;

/** Marks a constructor that takes a defaults mask, so it is not mistaken for another overload. */
public final class b {
    private b() {
    }
}
