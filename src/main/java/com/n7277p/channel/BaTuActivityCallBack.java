/*
 * Activity lifecycle hooks that manage the floating window and report resume and pause to
 * TsGameSDKApi. The window is touched only once SDKModel reports init: resume shows it or destroys
 * it depending on isIsShowFloat, stop hides it and destroy removes it. The stats calls on resume
 * and pause run whether or not init has finished.
 */
package com.n7277p.channel;

import android.app.Activity;

import com.n7277p.sdk.defaultSdk.BaseActivityCallBack;
import com.quavizo.sdk.model.SDKModel;
import com.quavizo.sdk.platform.TsGameSDKApi;
import com.quavizo.sdk.ui.FloatWindowManager;

public class BaTuActivityCallBack extends BaseActivityCallBack {
    @Override
    public String getTag() {
        return "BaTu ActivityCallBack";
    }

    @Override
    public void onResume(Activity context) {
        if (SDKModel.getInstance().isInit()) {
            if (SDKModel.getInstance().isIsShowFloat()) {
                FloatWindowManager.getInstance(context).createFloat();
                FloatWindowManager.getInstance(context).showFloat();
            } else {
                FloatWindowManager.getInstance(context).destroyFloat(context);
            }
        }
        TsGameSDKApi.getInstance().onStatResume(context);
    }

    @Override
    public void onPause(Activity context) {
        // Passing 0 for both animations turns off the transition animation for this activity.
        context.overridePendingTransition(0, 0);
        TsGameSDKApi.getInstance().onStatPause(context);
    }

    @Override
    public void onDestroy(Activity context) {
        if (SDKModel.getInstance().isInit()) {
            FloatWindowManager.getInstance(context).destroyFloat(context);
        }
    }

    @Override
    public void onStop(Activity context) {
        if (SDKModel.getInstance().isInit()) {
            FloatWindowManager.getInstance(context).hideFloat();
        }
    }
}
