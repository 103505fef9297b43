/*
 * Stand-in for the game-SDK aggregator host's pay adapter, which can't be had here: the host
 * builds the channel's pay adapter with the activity, and pay hands on to the channel SDK the
 * adapter holds.
 */
package com.n7277p.sdk.adapter;

import android.app.Activity;

import com.n7277p.sdk.open.BaseChannelSdk;
import com.n7277p.sdk.open.N7277OrderInfo;

public class BasePayAdapter {
    protected BaseChannelSdk mChannelSdk;

    public BasePayAdapter(Activity activity) {
    }

    public void pay(N7277OrderInfo orderInfo) {
        mChannelSdk.pay(orderInfo);
    }
}
