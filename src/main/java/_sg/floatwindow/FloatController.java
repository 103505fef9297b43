/*
 * Builds a window-manager overlay: a RootLayout holding a container for the game view and a close
 * label that invokes onClose. addGameView comes first: it records the view's size and layout
 * params, reparents the view into the container, adds the root window sized to the view when that
 * size is known, and registers a receiver that shows the container when system dialogs close.
 * resize then animates the window from its current params to a target size with one reused
 * ValueAnimator, pushing each frame to the window manager and reporting the final size to
 * restoreCallback unless the run was cancelled. Every view is built on ActivityHolder's
 * application, so ActivityHolder.start must have run.
 */
package _sg.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ssy185.sdk.feature.floatview.FloatLayoutListener;

import _sg.app.ActivityHolder;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * The small floating window that holds the game view while in picture-in-picture.
 */
public class FloatController {
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;

    /** Called with the content's new width and height once a resize has finished. */
    public Function2 restoreCallback;
    public final Function0 onClose;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final WindowManager windowManager;
    /** Holds the game view. */
    public final FrameLayout containerFl;
    /** The game view's layout params in its own parent. */
    public ViewGroup.LayoutParams originalLayoutParams;
    /** Shows the container when the user leaves the game (system dialogs closed, home key). */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                containerFl.setVisibility(View.VISIBLE);
            }
        }
    };

    private final RootLayout root;
    private final WindowManager.LayoutParams windowParams;
    private ValueAnimator animator;
    /**
     * Recorded by addGameView; they give resize its aspect ratio when it is asked for a width of
     * 0.
     */
    private int gameWidth;
    private int gameHeight;
    /**
     * Endpoints of the current animation, written by resize and read on every frame by the update
     * listener.
     */
    private int fromWidth;
    private int fromHeight;
    private int toWidth;
    private int toHeight;

    public FloatController(Function2 restoreCallback, Function0 onClose) {
        this.restoreCallback = restoreCallback;
        this.onClose = onClose;
        Context context = hostContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        root = new RootLayout(context);
        containerFl = new FrameLayout(context);
        root.addView(containerFl, new FrameLayout.LayoutParams(MATCH, MATCH));
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0xCCB00020);
        close.setPadding(16, 8, 16, 8);
        close.setOnClickListener(v -> onClose.invoke());
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY; earlier releases use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Starts at MATCH_PARENT in both dimensions; FLAG_NOT_FOCUSABLE leaves key input to the
        // windows behind the overlay.
        windowParams = new WindowManager.LayoutParams(MATCH, MATCH, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowParams.gravity = Gravity.TOP | Gravity.START;
    }

    public Context hostContext() {
        return ActivityHolder.application();
    }

    public RootLayout rootLayout() {
        return root;
    }

    /** Moves the game view into the container and shows the window over other apps. */
    public void addGameView(View view) {
        // Both are 0 if the view has not been laid out yet, and then the window keeps
        // MATCH_PARENT.
        gameWidth = view.getWidth();
        gameHeight = view.getHeight();
        // Saved before addView below replaces the view's params, so the view can later be put back
        // with its original ones.
        originalLayoutParams = view.getLayoutParams();
        // ViewGroup.addView throws IllegalStateException if the view still has a parent, so the
        // caller must detach it from the activity first.
        containerFl.addView(view, new FrameLayout.LayoutParams(MATCH, MATCH));
        if (gameWidth > 0 && gameHeight > 0) {
            windowParams.width = gameWidth;
            windowParams.height = gameHeight;
        }
        // With the overlay window type this needs the draw-over-other-apps permission from API 23
        // on (see OverlayPermission), or the window manager rejects it.
        windowManager.addView(root, windowParams);
        // Registered on the application context, so the receiver keeps working while the activity
        // is stopped.
        hostContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /** Animates the window to the size; a width of 0 follows the game view's aspect ratio. */
    public void resize(int width, int height) {
        // Example: a 1080x1920 game view and height 640 give width = round(640 * 1080 / 1920) =
        // 360.
        if (width == 0) {
            int aspectWidth = gameWidth;
            int aspectHeight = gameHeight;
            // When the game view had no size, the display's own aspect ratio is used instead.
            if (aspectWidth <= 0 || aspectHeight <= 0) {
                DisplayMetrics metrics = hostContext().getResources().getDisplayMetrics();
                aspectWidth = metrics.widthPixels;
                aspectHeight = metrics.heightPixels;
            }
            width = Math.round(height * (float) aspectWidth / aspectHeight);
        }
        // Starts from the params as they are now, so a resize that interrupts another continues
        // from the interrupted size.
        fromWidth = windowParams.width;
        fromHeight = windowParams.height;
        toWidth = width;
        toHeight = height;
        ValueAnimator resizeAnimator = animator();
        // Cancelling a running animation fires onAnimationCancel and then onAnimationEnd, so the
        // interrupted run does not report its size; start then clears the flag for the new run.
        resizeAnimator.cancel();
        resizeAnimator.start();
    }

    public ValueAnimator animator() {
        // Built once and reused, so its listeners are added only once no matter how often resize
        // is called.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(250L);
            animator.addUpdateListener(animation -> {
                float fraction = animation.getAnimatedFraction();
                windowParams.width = size(fromWidth, toWidth, fraction);
                windowParams.height = size(fromHeight, toHeight, fraction);
                // Frames are skipped while the root is not attached, since updateViewLayout
                // rejects a view that is not in the window manager.
                if (root.getParent() != null) {
                    windowManager.updateViewLayout(root, windowParams);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                private boolean canceled;

                @Override
                public void onAnimationStart(Animator animation) {
                    canceled = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // restoreCallback is public and may have been set to null, hence the check.
                    if (!canceled && restoreCallback != null) {
                        restoreCallback.invoke(toWidth, toHeight);
                    }
                }
            });
        }
        return animator;
    }

    /**
     * Linear interpolation: from 1080 to 360 at fraction 0.5 gives round(1080 - 360) = 720.
     */
    private static int size(int from, int to, float fraction) {
        // MATCH_PARENT (-1) as a start is taken as the target, so no negative size is animated.
        return from < 0 ? to : Math.round(from + (to - from) * fraction);
    }

    /** The window's root; reports its new size to the layout listener. */
    public static class RootLayout extends FrameLayout {
        private FloatLayoutListener layoutListener;

        public RootLayout(Context context) {
            super(context);
        }

        public void setLayoutListener(FloatLayoutListener listener) {
            layoutListener = listener;
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            // The listener hears every size change of the root, including the first layout after
            // the window is added.
            super.onSizeChanged(width, height, oldWidth, oldHeight);
            if (layoutListener != null) {
                layoutListener.onLayoutChanged(width, height);
            }
        }
    }
}
