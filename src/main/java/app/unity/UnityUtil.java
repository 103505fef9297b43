/*
 * Finds a Unity player object in an activity and calls its methods through reflection, so no Unity
 * classes are needed at compile time. getUnityPlayer finds the player, and hidePreservedContent
 * and refreshPlayer act on it. All three use findMethod to search the class chain for declared
 * methods. Failures are logged or ignored rather than thrown.
 */
package app.unity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public final class UnityUtil {
    public static final UnityUtil INSTANCE = new UnityUtil();

    private UnityUtil() {
    }

    /**
     * 通过反射调用 unityPlayer 的 hidePreservedContent 方法。
     */
    public final void hidePreservedContent(Object unityPlayer) {
        try {
            // If no class in the chain declares the method, nothing happens and nothing is logged.
            Method hideMethod = findMethod(unityPlayer.getClass(), "hidePreservedContent");
            if (hideMethod != null) {
                hideMethod.setAccessible(true);
                hideMethod.invoke(unityPlayer);
                Log.i("sg", "UnityUtil call hidePreservedContent() success");
            }
        } catch (Throwable th) {
            Log.e("sg", "UnityUtil call hidePreservedContent error", th);
        }
    }

    /**
     * 从指定 Activity 中获取 UnityPlayer 实例。
     *
     * <p>优先调用 Activity 的 getUnityPlayerConnection() 获取；
     * 若无结果，再扫描 Activity 及其父类的字段，按 UnityPlayer 类或类名匹配。
     */
    public final Object getUnityPlayer(Activity activity) {
        if (activity == null) {
            return null;
        }
        Class<?> unityPlayerClass = null;
        try {
            // Stays null when the class cannot be loaded; the field scan then relies on class-name
            // matching alone.
            unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
        } catch (Throwable ignored) {
        }
        try {
            Method connectionMethod = findMethod(activity.getClass(), "getUnityPlayerConnection");
            if (connectionMethod != null) {
                connectionMethod.setAccessible(true);
                Object connection = connectionMethod.invoke(activity);
                // A null result moves on to the field scan rather than ending the search.
                if (connection != null) {
                    return connection;
                }
            }
        } catch (Throwable ignored) {
        }
        // Walks from the activity's own class up to, but not including, Object. The first non-null
        // field that is a UnityPlayer instance, or whose class name contains UnityPlayer, is
        // returned, so a field in a subclass beats one in a superclass.
        for (Class<?> activityClass = activity.getClass(); activityClass != null && !Intrinsics.areEqual(activityClass, Object.class); activityClass = activityClass.getSuperclass()) {
            Field[] declaredFields = activityClass.getDeclaredFields();
            Intrinsics.checkNotNullExpressionValue(declaredFields, "getDeclaredFields(...)");
            for (Field field : declaredFields) {
                try {
                    field.setAccessible(true);
                    Object value = field.get(activity);
                    if (value != null) {
                        boolean isUnityByClass = unityPlayerClass != null && unityPlayerClass.isInstance(value);
                        // The match is case-sensitive and also accepts any class whose name merely
                        // contains UnityPlayer.
                        if (isUnityByClass || StringsKt.contains(value.getClass().getName(), "UnityPlayer", false)) {
                            return value;
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        return null;
    }

    /** 恢复后让 unityPlayer 的视图重新布局并绘制。 */
    public final void refreshPlayer(Object unityPlayer) {
        try {
            Object view = unityPlayer;
            if (!(view instanceof View)) {
                // A UnityPlayer that is not a View hands out its view through getView().
                Method getView = findMethod(unityPlayer.getClass(), "getView");
                if (getView != null) {
                    getView.setAccessible(true);
                    view = getView.invoke(unityPlayer);
                }
            }
            // If getView is missing or returns something other than a View, nothing is refreshed.
            if (view instanceof View) {
                ((View) view).requestLayout();
                ((View) view).invalidate();
            }
        } catch (Throwable th) {
            Log.e("sg", "UnityUtil refresh player error", th);
        }
    }

    /** 在父类链中查找声明的方法 */
    public final Method findMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        // Null entries in parameterTypes are dropped, so passing only a null looks for a
        // no-argument method.
        ArrayList<Class<?>> typeList = new ArrayList<>();
        for (Class<?> type : parameterTypes) {
            if (type != null) {
                typeList.add(type);
            }
        }
        Class<?>[] types = typeList.toArray(new Class<?>[0]);
        Class<?> current = cls;
        while (current != null && !Intrinsics.areEqual(current, Object.class)) {
            try {
                // getDeclaredMethod sees only this class's own methods, so each miss moves to the
                // superclass; Object itself is never searched.
                return current.getDeclaredMethod(name, Arrays.copyOf(types, types.length));
            } catch (NoSuchMethodException e) {
                current = current.getSuperclass();
            }
        }
        return null;
    }
}
