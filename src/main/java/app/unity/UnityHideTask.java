/*
 * Runnable that calls UnityUtil.hidePreservedContent on the given player object. Every mode value
 * does the same, and a null player makes run throw before the call.
 */
package app.unity;

import kotlin.jvm.internal.Intrinsics;

/**
 * 调用 UnityUtil 隐藏 unityPlayer 的 preserved content 的任务。
 */
public final class UnityHideTask implements Runnable {
    public final int mode;
    public final Object unityPlayer;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(unityPlayer, "$unityPlayer");
                // Failures inside hidePreservedContent are logged there and never reach the
                // caller of run.
                UnityUtil.INSTANCE.hidePreservedContent(unityPlayer);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(unityPlayer, "$unityPlayer");
                UnityUtil.INSTANCE.hidePreservedContent(unityPlayer);
                return;
            default:
                Intrinsics.checkNotNullParameter(unityPlayer, "$unityPlayer");
                UnityUtil.INSTANCE.hidePreservedContent(unityPlayer);
                return;
        }
    }

    /**
     * The player is held as Object and is reached only through reflection in UnityUtil.
     */
    public UnityHideTask(Object unityPlayer, int mode) {
        this.mode = mode;
        this.unityPlayer = unityPlayer;
    }
}
