package _sg.m0;

/** The one "no value" result that callbacks return. */
public final class i {
    public static final i a = new i();

    private i() {
    }
}
