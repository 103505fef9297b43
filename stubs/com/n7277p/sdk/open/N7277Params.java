/*
 * Stand-in for the game-SDK aggregator host's channel params, which can't be had here: a plain
 * string map the host fills (for example AppId and AppKey) and the channel reads.
 */
package com.n7277p.sdk.open;

import java.util.HashMap;

public class N7277Params {
    private final HashMap<String, String> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key);
    }
}
