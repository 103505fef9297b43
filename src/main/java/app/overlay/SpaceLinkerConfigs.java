/*
 * Keeps one GmSpaceLinkerConfig per activity class, grouped by package name, in a shared two-level
 * map. getConfig returns the stored entry for the activity's class after resetting its play status
 * to false. If there is none, it creates a default entry, stores it and returns it, so later calls
 * for the same activity get the same object.
 */
package app.overlay;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

import com.ssy185.sdk.feature.model.GmSpaceLinkerConfig;

import java.util.concurrent.ConcurrentHashMap;

public final class SpaceLinkerConfigs {
    public static final SpaceLinkerConfigs INSTANCE = new SpaceLinkerConfigs();

    public static ConcurrentHashMap<String, ConcurrentHashMap<String, GmSpaceLinkerConfig>> configsByPackage = new ConcurrentHashMap<>();

    private SpaceLinkerConfigs() {
    }

    public static final GmSpaceLinkerConfig getConfig(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        GmSpaceLinkerConfig gmSpaceLinkerConfig = null;
        ConcurrentHashMap<String, GmSpaceLinkerConfig> activityConfigs = configsByPackage.get(activity.getPackageName());
        boolean noConfigs = false;
        // A missing or empty inner map skips the lookup; an empty map that is present stays in
        // place and gets the new entry below.
        if (activityConfigs == null || activityConfigs.isEmpty()) {
            noConfigs = true;
        }
        if (!noConfigs) {
            gmSpaceLinkerConfig = activityConfigs.get(activity.getClass().getName());
            if (gmSpaceLinkerConfig != null) {
                gmSpaceLinkerConfig.setPlayStatus(false);
            }
        }
        if (gmSpaceLinkerConfig == null) {
            gmSpaceLinkerConfig = new GmSpaceLinkerConfig(0, null, null, false, false, false, false, null, null, false, 0, 0.0f, 4095, null);
            // Example: the first call for com.a's MainActivity creates the inner map for com.a,
            // and a later call for another activity of com.a adds to that same map.
            if (configsByPackage.containsKey(activity.getPackageName())) {
                ConcurrentHashMap<String, GmSpaceLinkerConfig> packageConfigs = configsByPackage.get(activity.getPackageName());
                if (packageConfigs != null) {
                    packageConfigs.put(activity.getClass().getName(), gmSpaceLinkerConfig);
                }
            } else {
                String packageName = activity.getPackageName();
                Intrinsics.checkNotNullExpressionValue(packageName, "getPackageName(...)");
                ConcurrentHashMap<String, GmSpaceLinkerConfig> packageConfigs = new ConcurrentHashMap<>();
                packageConfigs.put(activity.getClass().getName(), gmSpaceLinkerConfig);
                configsByPackage.put(packageName, packageConfigs);
            }
        }
        return gmSpaceLinkerConfig;
    }
}
