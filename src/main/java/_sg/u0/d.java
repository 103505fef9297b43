package _sg.u0;

/** Base of the callback objects; arity is the number of arguments the callback takes. */
public abstract class d {
    public final int arity;

    public d(int arity) {
        this.arity = arity;
    }
}
