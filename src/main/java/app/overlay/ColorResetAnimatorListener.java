/*
 * Animator listener that puts an icon and its container back to their resting look once an
 * animation stops, unless the shared config reports that playback is on. Cancel and end do the
 * same steps: drop the icon's color filter and reset both container scale axes to 1. Start and
 * repeat only check their argument.
 */
package app.overlay;

import android.animation.Animator;
import android.view.ViewGroup;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

import com.ssy185.sdk.feature.model.GmSpaceLinkerConfig;

/**
 * 动画结束或取消后，若未处于播放状态，清除图标颜色滤镜并恢复容器缩放。
 */
public final class ColorResetAnimatorListener implements Animator.AnimatorListener {

    public final ViewGroup container;
    public final GmSpaceLinkerConfig config;
    public final ImageView icon;

    public ColorResetAnimatorListener(GmSpaceLinkerConfig config,
                                      ImageView icon,
                                      ViewGroup container) {
        this.config = config;
        this.icon = icon;
        this.container = container;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        // While getPlayStatus() is true the icon keeps its filter and the container keeps its
        // scale.
        if (!config.getPlayStatus()) {
            // The filter is cleared only when one is set, so no setColorFilter call is made
            // otherwise.
            if (icon.getColorFilter() != null) {
                icon.setColorFilter(null);
            }
            container.setScaleY(1.0f);
            container.setScaleX(1.0f);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        if (!config.getPlayStatus()) {
            if (icon.getColorFilter() != null) {
                icon.setColorFilter(null);
            }
            container.setScaleY(1.0f);
            container.setScaleX(1.0f);
        }
    }
}
