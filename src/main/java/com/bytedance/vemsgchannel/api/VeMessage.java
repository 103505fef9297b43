package com.bytedance.vemsgchannel.api;

import org.json.JSONObject;

/**
 * A text message on the channel. timeMillis is the time the object was made on this side, not
 * the time the sender sent it.
 */
public class VeMessage extends VeMetaMessage {
    public String type;
    public String text;

    public VeMessage(String mid, String type, String text) {
        this.mid = mid;
        this.type = type;
        this.text = text;
        this.timeMillis = System.currentTimeMillis();
    }

    /**
     * A null field is left out of the JSON object rather than written as null.
     */
    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("mid", this.mid);
            object.put("type", this.type);
            object.put("text", this.text);
            object.put("time", this.timeMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String toString() {
        return "Msg{mid='" + this.mid + "', type='" + this.type + "', text='" + this.text
                + "', timeMillis=" + this.timeMillis + '}';
    }
}
