/*
 * Lets a component observe every touch on a window without changing how the window handles it.
 * WrappedWindowCallback takes the window's existing Window.Callback and sends each touch first to
 * an optional TouchListener, then to that callback. All other calls pass straight through.
 * callbackMap holds wrappers by string key so they can be found again later.
 */
package app.overlay;

import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

/**
 * Window.Callback 的包装：拦截 dispatchTouchEvent，
 * 先把触摸事件交给监听器，再转发给原 callback。
 */
public final class WindowCallbackHolder {

    /** 触摸事件监听器。 */
    public interface TouchListener {
        /**
         * Called for each touch event before the wrapped callback handles it; it gets no say in
         * the outcome.
         */
        void onTouch(MotionEvent event);
    }

    /**
     * 包装 Window.Callback 的代理实现。
     * 主要功能是拦截 dispatchTouchEvent，并把事件交给 touchListener。
     */
    public static final class WrappedWindowCallback implements Window.Callback {

        /**
         * The callback that was in use before wrapping; every override forwards to it, four of
         * them only on newer API levels.
         */
        public final Window.Callback delegate;
        /**
         * Set after construction and read on each touch dispatch; null means touches go straight
         * to the delegate.
         */
        public TouchListener touchListener;

        public WrappedWindowCallback(Window.Callback delegate) {
            Intrinsics.checkNotNullParameter(delegate, "windowCallback");
            this.delegate = delegate;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent motionEvent) {
            Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
            // 先把事件交给触摸监听器，再继续原链路。
            TouchListener listener = touchListener;
            // The listener cannot consume the event, because the result always comes from the
            // delegate; if the listener throws, the event does not reach the delegate.
            if (listener != null) {
                listener.onTouch(motionEvent);
            }
            return delegate.dispatchTouchEvent(motionEvent);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return delegate.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            return delegate.dispatchKeyShortcutEvent(event);
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent event) {
            return delegate.dispatchTrackballEvent(event);
        }

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            return delegate.dispatchGenericMotionEvent(event);
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return delegate.dispatchPopulateAccessibilityEvent(event);
        }

        @Override
        public void onAttachedToWindow() {
            delegate.onAttachedToWindow();
        }

        @Override
        public void onDetachedFromWindow() {
            delegate.onDetachedFromWindow();
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            delegate.onWindowFocusChanged(hasFocus);
        }

        @Override
        public View onCreatePanelView(int featureId) {
            return delegate.onCreatePanelView(featureId);
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
            // Below API 23 (M) the call is not forwarded and null is returned.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? delegate.onWindowStartingActionMode(callback, type) : null;
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            return delegate.onWindowStartingActionMode(callback);
        }

        @Override
        public boolean onCreatePanelMenu(int featureId, Menu menu) {
            // Throws if menu is null before the delegate is reached; the other menu callbacks have
            // the same check.
            Intrinsics.checkNotNullParameter(menu, "menu");
            return delegate.onCreatePanelMenu(featureId, menu);
        }

        @Override
        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            Intrinsics.checkNotNullParameter(menu, "menu");
            return delegate.onPreparePanel(featureId, view, menu);
        }

        @Override
        public boolean onMenuOpened(int featureId, Menu menu) {
            Intrinsics.checkNotNullParameter(menu, "menu");
            return delegate.onMenuOpened(featureId, menu);
        }

        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            Intrinsics.checkNotNullParameter(item, "menuItem");
            return delegate.onMenuItemSelected(featureId, item);
        }

        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
            delegate.onWindowAttributesChanged(attrs);
        }

        @Override
        public void onContentChanged() {
            delegate.onContentChanged();
        }

        @Override
        public void onPanelClosed(int featureId, Menu menu) {
            Intrinsics.checkNotNullParameter(menu, "menu");
            delegate.onPanelClosed(featureId, menu);
        }

        @Override
        public void onActionModeStarted(ActionMode mode) {
            delegate.onActionModeStarted(mode);
        }

        @Override
        public void onActionModeFinished(ActionMode mode) {
            delegate.onActionModeFinished(mode);
        }

        @Override
        public boolean onSearchRequested() {
            return delegate.onSearchRequested();
        }

        @Override
        public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
            // Below API 24 (N) the shortcut request is dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                delegate.onProvideKeyboardShortcuts(data, menu, deviceId);
            }
        }

        @Override
        public void onPointerCaptureChanged(boolean hasCapture) {
            // Below API 26 (O) the capture change is not forwarded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                delegate.onPointerCaptureChanged(hasCapture);
            }
        }

        @Override
        public boolean onSearchRequested(SearchEvent searchEvent) {
            // Below API 23 (M) the search is reported as not handled.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? delegate.onSearchRequested(searchEvent) : false;
        }
    }

    /**
     * Plain HashMap without locking, so access must stay on one thread or be locked by the caller.
     */
    public final HashMap<String, WrappedWindowCallback> callbackMap = new HashMap<>();
}
