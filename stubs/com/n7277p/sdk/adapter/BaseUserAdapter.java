/*
 * Stand-in for the game-SDK aggregator host's user adapter, which can't be had here: the host
 * builds the channel's user adapter with the activity, and the user calls (login, logout, role
 * data, exit) hand on to the channel SDK the adapter holds.
 */
package com.n7277p.sdk.adapter;

import android.app.Activity;

import com.n7277p.sdk.open.BaseChannelSdk;
import com.n7277p.sdk.open.N7277RoleInfo;

public class BaseUserAdapter {
    protected BaseChannelSdk mChannelSdk;

    public BaseUserAdapter(Activity activity) {
    }

    public void login() {
        mChannelSdk.login();
    }

    public void logout() {
        mChannelSdk.logout();
    }

    public boolean submitExtraData(N7277RoleInfo roleInfo) {
        return mChannelSdk.submitExtraData(roleInfo);
    }

    public void exit() {
        mChannelSdk.exit();
    }
}
