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
        // Every mode value takes the same path, so mode never changes what run does.
        switch (this.mode) {
            case 0:
                Object obj = this.unityPlayer;
                Intrinsics.checkNotNullParameter(obj, "$unityPlayer");
                // Failures inside hidePreservedContent2 are logged there and never reach the
                // caller of run.
                UnityUtil.INSTANCE.hidePreservedContent2(obj);
                return;
            case 1:
                Object obj2 = this.unityPlayer;
                Intrinsics.checkNotNullParameter(obj2, "$unityPlayer");
                UnityUtil.INSTANCE.hidePreservedContent2(obj2);
                return;
            default:
                Object obj3 = this.unityPlayer;
                Intrinsics.checkNotNullParameter(obj3, "$unityPlayer");
                UnityUtil.INSTANCE.hidePreservedContent2(obj3);
                return;
        }
    }

    public UnityHideTask(Object obj, int i) {
        this.mode = i;
        this.unityPlayer = obj;
    }
}
