package com.ssy185.sdk.feature.model;

import java.util.ArrayList;

/** The picture-in-picture config that the host sets on PipConfigHolder. */
public class GmSpacePipConfig {
    public ArrayList<GmSpacePipConfigItem> webScale = new ArrayList<>();
    public ArrayList<GmSpacePipConfigItem> pipMode = new ArrayList<>();
    public ArrayList<GmSpacePipConfigItem> restoreMethods = new ArrayList<>();
    public ArrayList<GmSpacePipConfigItem> resumeMethods = new ArrayList<>();
    public ArrayList<GmSpacePipConfigItem> pauseMethods = new ArrayList<>();
    public ArrayList<GmSpacePipConfigItem> hookItems = new ArrayList<>();
    public GmSpacePipConfigItem webFrameCanvas;

    /** Class name of the game view, when the search rules should look for it first. */
    public String targetClassName = "";
    public boolean skipPause;
    public boolean needFixedSize;
    public boolean webIframeScale;
    public boolean webContentScale;
    public long delayMillis;
}
