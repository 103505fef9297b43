/*
 * Two-argument callback that unboxes both arguments as numbers and returns Unit without doing
 * anything else; INSTANCE lets callers share one copy.
 */
package app.overlay;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/** 接收两个 int 参数、不做任何事的回调。 */
public final class NoOpResizeLambda extends Lambda implements Function2 {
    public static final NoOpResizeLambda INSTANCE = new NoOpResizeLambda();

    public NoOpResizeLambda() {
        super(2);
    }

    @Override
    public final Object invoke(Object width, Object height) {
        ((Number) width).intValue();
        ((Number) height).intValue();
        return Unit.INSTANCE;
    }
}
