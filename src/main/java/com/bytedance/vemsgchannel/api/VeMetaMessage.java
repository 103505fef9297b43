package com.bytedance.vemsgchannel.api;

import org.json.JSONObject;

/**
 * Common part of channel messages: the message id and the time it was made. Subclasses decide
 * what goes into the JSON form.
 */
public abstract class VeMetaMessage implements Cloneable {
    public String mid;
    public long timeMillis;

    public abstract JSONObject toJson();
}
