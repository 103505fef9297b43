package app.overlay;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

public final class ViewUtil {
    private ViewUtil() {
    }

    /** Whether the view's class or one of its superclasses is the Tencent X5 WebView. */
    public static boolean isTencentWebView(View view) {
        for (Class<?> cls = view.getClass(); cls != null; cls = cls.getSuperclass()) {
            if ("com.tencent.smtt.sdk.WebView".equals(cls.getName())) {
                return true;
            }
        }
        return false;
    }

    /** The first view below the group, breadth first, whose class has that name; null if none. */
    public static View findViewByClassName(ViewGroup group, String className) {
        LinkedList<View> queue = new LinkedList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            queue.add(group.getChildAt(i));
        }
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view.getClass().getName().equals(className)) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup child = (ViewGroup) view;
                for (int i = 0; i < child.getChildCount(); i++) {
                    queue.add(child.getChildAt(i));
                }
            }
        }
        return null;
    }
}
