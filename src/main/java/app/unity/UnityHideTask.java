package app.unity;

import _sg.u0.c;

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
                c.e(obj, "$unityPlayer");
                // Failures inside hidePreservedContent2 are logged there and never reach the
                // caller of run.
                UnityUtil.INSTANCE.hidePreservedContent2(obj);
                return;
            case 1:
                Object obj2 = this.unityPlayer;
                c.e(obj2, "$unityPlayer");
                UnityUtil.INSTANCE.hidePreservedContent2(obj2);
                return;
            default:
                Object obj3 = this.unityPlayer;
                c.e(obj3, "$unityPlayer");
                UnityUtil.INSTANCE.hidePreservedContent2(obj3);
                return;
        }
    }

    public UnityHideTask(Object obj, int i) {
        this.mode = i;
        this.unityPlayer = obj;
    }
}
