/*
 * Parcelable message carrying a byte array, plus an id and a timestamp kept in fields of
 * VeMetaMessage. In a Parcel it is stored as bytes, then mid, then timeMillis; the Parcel
 * constructor and readFromParcel both read that order back, and the in/out binder call depends on
 * it. The JSON form holds only mid and time, never the bytes.
 */
package com.bytedance.vemsgchannel.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;

import org.json.JSONObject;

public class VeBinaryMessage extends VeMetaMessage implements Parcelable, Cloneable {
    /**
     * Used by the binder Stub to rebuild a message after reading a nonzero presence flag.
     */
    public static final Parcelable.Creator<VeBinaryMessage> CREATOR = new Parcelable.Creator<VeBinaryMessage>() {

        @Override
        public VeBinaryMessage createFromParcel(Parcel source) {
            return new VeBinaryMessage(source);
        }

        @Override
        public VeBinaryMessage[] newArray(int size) {
            return new VeBinaryMessage[size];
        }
    };
    /**
     * May be null; writeByteArray keeps the null, and createByteArray gives null back on the other
     * side.
     */
    public byte[] text;

    public VeBinaryMessage() {
    }

    /**
     * Null or empty input gives a message with default fields. A parse error is printed and the
     * message is still returned. Missing keys give "" and 0, so {"mid":"a"} yields mid "a" and
     * timeMillis 0.
     */
    public static VeBinaryMessage fromJson(String json) {
        VeBinaryMessage message = new VeBinaryMessage();
        if (!(json == null || TextUtils.isEmpty(json))) {
            try {
                JSONObject object = new JSONObject(json);
                message.mid = object.optString("mid");
                message.timeMillis = object.optLong("time");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return message;
    }

    @Override
    public JSONObject toJson() {
        // Leaves out text, so a message sent through JSON and read back with fromJson has no
        // bytes.
        JSONObject object = new JSONObject();
        try {
            object.put("mid", this.mid);
            object.put("time", this.timeMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    protected VeBinaryMessage(Parcel in) {
        this.text = in.createByteArray();
        this.mid = in.readString();
        this.timeMillis = in.readLong();
    }

    @Override
    public String toString() {
        return "BinMsg{mid='" + this.mid + "'', timeMillis=" + this.timeMillis + '}';
    }

    @Override
    public VeBinaryMessage clone() {
        try {
            super.clone();
            // The copy is built by hand: mid and timeMillis are copied, and text gets a new array
            // so the clone and the original never share bytes.
            VeBinaryMessage message = new VeBinaryMessage();
            message.mid = this.mid;
            message.timeMillis = this.timeMillis;
            message.text = this.text == null ? null : Arrays.copyOf(this.text, this.text.length);
            return message;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the same order writeToParcel writes and overwrites all three fields. The binder
     * Proxy uses it to load the receiver's changes into the caller's object.
     */
    public void readFromParcel(Parcel in) {
        this.text = in.createByteArray();
        this.mid = in.readString();
        this.timeMillis = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.text);
        dest.writeString(this.mid);
        dest.writeLong(this.timeMillis);
    }
}
