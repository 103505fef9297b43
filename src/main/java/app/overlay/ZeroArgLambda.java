package app.overlay;

import _sg.m0.i;
import _sg.t0.c;
import _sg.u0.d;

/** 接收两个 int 参数、不做任何事的回调。 */
public final class ZeroArgLambda extends d implements c {
    public static final ZeroArgLambda INSTANCE = new ZeroArgLambda();

    public ZeroArgLambda() {
        super(2);
    }

    /**
     * Both casts throw if an argument is not a Number. Nothing else happens.
     */
    @Override
    public final Object b(Object obj, Object obj2) {
        ((Number) obj).intValue();
        ((Number) obj2).intValue();
        return i.a;
    }
}
