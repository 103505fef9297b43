/*
 * Process-wide holder of a GmSpacePipConfig that callers set through the public config field;
 * every accessor reads it each time it is called, so a new config takes effect at once.
 */
package app.overlay;

import com.ssy185.sdk.feature.model.GmSpacePipConfig;
import com.ssy185.sdk.feature.model.GmSpacePipConfigItem;

import java.util.ArrayList;

/** Holds the picture-in-picture config; without one every list is empty and every flag false. */
public final class PipConfigHolder {
    public static final PipConfigHolder instance = new PipConfigHolder();

    public GmSpacePipConfig config;

    private PipConfigHolder() {
    }

    public String targetClassName() {
        // A config without a class name also yields the empty string, so callers never get null
        // here.
        return config == null || config.targetClassName == null ? "" : config.targetClassName;
    }

    public boolean shouldSkipPause() {
        return config != null && config.skipPause;
    }

    public boolean isNeedFixedSize() {
        return config != null && config.needFixedSize;
    }

    public boolean isWebIframeScale() {
        return config != null && config.webIframeScale;
    }

    public boolean isWebContentScale() {
        return config != null && config.webContentScale;
    }

    public GmSpacePipConfigItem webFrameCanvasItem() {
        return config == null ? null : config.webFrameCanvas;
    }

    /**
     * With no config there is no delay: 0 milliseconds.
     */
    public long delayMillis() {
        return config == null ? 0L : config.delayMillis;
    }

    public ArrayList<GmSpacePipConfigItem> hookItems() {
        // With no config each call returns a new empty list, so adding to it stores nothing; with
        // a config the config's own list is returned, and changes to it change the config.
        return config == null ? new ArrayList<>() : config.hookItems;
    }

    public ArrayList<GmSpacePipConfigItem> invokeItemsOnPause() {
        return config == null ? new ArrayList<>() : config.pauseMethods;
    }

    public ArrayList<GmSpacePipConfigItem> restoreMethods() {
        return config == null ? new ArrayList<>() : config.restoreMethods;
    }

    public ArrayList<GmSpacePipConfigItem> resumeMethods() {
        return config == null ? new ArrayList<>() : config.resumeMethods;
    }
}
