package app.overlay;

import _sg.m0.i;
import _sg.t0.a_2;
import _sg.u0.d;

/** 调用 owner.restoreGameView(false) 的回调。 */
public final class OwnerLambda extends d implements a_2 {
    public final GamePipController owner;

    public OwnerLambda(GamePipController owner) {
        super(0);
        this.owner = owner;
    }

    /**
     * Each call restores the game view with false and returns i.a.
     */
    @Override
    public final Object a() {
        this.owner.restoreGameView(false);
        return i.a;
    }
}
