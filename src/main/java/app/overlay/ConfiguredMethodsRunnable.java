/*
 * Runnable that has GamePipController invoke a list of methods from PipConfigHolder, picking the
 * list by mode: 0 selects restoreMethods, any other value resumeMethods. Nothing runs when the
 * owner has no gameView, and any exception is logged with its message and swallowed, so the thread
 * that runs this task never sees it.
 */
package app.overlay;

import android.util.Log;

import _sg.text.LogBuilder;
import kotlin.jvm.internal.Intrinsics;

/**
 * 在 gameView 存在时，按 mode 调用 PipConfigHolder 配置的方法：
 * 0 为 restore，其余为 resume。
 */
public final class ConfiguredMethodsRunnable implements Runnable {
    public final int mode;
    public final GamePipController owner;

    public ConfiguredMethodsRunnable(GamePipController owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(owner, "this$0");
                try {
                    // A null gameView makes the run a no-op rather than an error.
                    if (owner.gameView != null) {
                        owner.invokeConfiguredMethods(PipConfigHolder.instance.restoreMethods());
                        return;
                    }
                    return;
                } catch (Exception e) {
                    Log.d("iichen", LogBuilder.of(">>>>>>>>>>>>执行 invokeMethodByConfigOnRestoreActivity Exception 异常 ").append(e.getMessage()).toString());
                    return;
                }
            // Any non-zero mode, not just 1, takes the resume list.
            default:
                Intrinsics.checkNotNullParameter(owner, "this$0");
                try {
                    if (owner.gameView != null) {
                        owner.invokeConfiguredMethods(PipConfigHolder.instance.resumeMethods());
                        return;
                    }
                    return;
                } catch (Exception e) {
                    Log.d("iichen", LogBuilder.of(">>>>>>>>>>>>执行 invokeMethodByConfigOnResume Exception 异常 ").append(e.getMessage()).toString());
                    return;
                }
        }
    }
}
