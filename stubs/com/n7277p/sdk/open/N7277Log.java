/*
 * Stand-in for the game-SDK aggregator host's log helper, which can't be had here: dLog writes a
 * debug line with android.util.Log.
 */
package com.n7277p.sdk.open;

import android.util.Log;

public class N7277Log {
    public static void dLog(String tag, String msg) {
        Log.d(tag, msg);
    }
}
