package com.ssy185.sdk.feature.model;

/** One entry of the picture-in-picture config; each list of GmSpacePipConfig uses some fields. */
public class GmSpacePipConfigItem {
    /** SDK_INT the entry is for; empty matches any version. */
    public String targetVersion = "";
    public int scale;
    public int pipMode;

    public String invokeMethodName;
    /** Parameter type names, separated by ';'. */
    public String invokeMethodPramsType;
    /** Arguments, separated by ';'. */
    public String invokeMethodArgs;
    /** Class name of the view to call; blank means the game view. */
    public String invokeMethodTarget;

    public boolean isHookSurfaceView;
    public String hookClassName;
    /** Method names, separated by ';'. */
    public String hookMethods;

    public long timeMillis;
}
