package app.overlay;

import android.util.Log;

import _sg.text.LogBuilder;
import kotlin.jvm.internal.Intrinsics;

/**
 * 在 gameView 存在时，按 mode 调用 PipConfigHolder 配置的方法：
 * 0 为 restore，其余为 resume。
 */
public final class GuildRunnable implements Runnable {
    public final int mode;
    public final GamePipController owner;

    public GuildRunnable(GamePipController owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Mode 0 restores. Every other value resumes.
        switch (mode) {
            case 0:
                GamePipController owner = this.owner;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // Exceptions are logged by message and swallowed. Errors still propagate.
                try {
                    // Without a gameView, the run does nothing.
                    if (owner.gameView != null) {
                        PipConfigHolder pipConfigs = PipConfigHolder.instance;
                        owner.invokeConfiguredMethods(pipConfigs.restoreMethods());
                        return;
                    }
                    return;
                } catch (Exception e) {
                    Log.d("iichen", LogBuilder.of(">>>>>>>>>>>>执行 invokeMethodByConfigOnRestoreActivity Exception 异常 ").append(e.getMessage()).toString());
                    return;
                }
            default:
                GamePipController owner2 = this.owner;
                Intrinsics.checkNotNullParameter(owner2, "this$0");
                try {
                    // Uses the same guard and error handling as mode 0.
                    if (owner2.gameView != null) {
                        PipConfigHolder pipConfigs2 = PipConfigHolder.instance;
                        owner2.invokeConfiguredMethods(pipConfigs2.resumeMethods());
                        return;
                    }
                    return;
                } catch (Exception e2) {
                    Log.d("iichen", LogBuilder.of(">>>>>>>>>>>>执行 invokeMethodByConfigOnResume Exception 异常 ").append(e2.getMessage()).toString());
                    return;
                }
        }
    }
}
