/*
 * Stand-in for the game-SDK aggregator host's channel base class, which can't be had here: it
 * holds the channel singleton and the current activity, and init(Activity) runs the channel's
 * initSDK with the host's params and then registerSDKListener, as the host does.
 */
package com.n7277p.sdk.open;

import android.app.Activity;

public abstract class BaseChannelSdk {
    protected static BaseChannelSdk instance;

    public Activity mActivity;

    public void init(Activity activity) {
        mActivity = activity;
        initSDK(activity, N7277SDK.getInstance().getParams());
        registerSDKListener();
    }

    public abstract void initSDK(Activity activity, N7277Params params);

    public abstract void registerSDKListener();

    public abstract void login();

    public abstract void pay(N7277OrderInfo orderInfo);

    public abstract void logout();

    public abstract boolean submitExtraData(N7277RoleInfo roleInfo);

    public abstract void exit();
}
