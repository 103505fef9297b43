package app.overlay;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** 调用 owner.restoreGameView(false) 的回调。 */
public final class RestoreGameViewLambda extends Lambda implements Function0 {
    public final GamePipController owner;

    public RestoreGameViewLambda(GamePipController owner) {
        super(0);
        this.owner = owner;
    }

    /**
     * Each call restores the game view with false and returns Unit.
     */
    @Override
    public final Object invoke() {
        this.owner.restoreGameView(false);
        return Unit.INSTANCE;
    }
}
