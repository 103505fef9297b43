/*
 * Stand-in for the sign-in and billing SDK's API, which can't be had here: the instruction dialog
 * is accepted, init succeeds with a non-empty app id and key, login signs in the account the host
 * gives with setAccount and then starts HeartBeatService as the SDK does, pay answers unpaid (no
 * money is ever charged), role data is kept and answered ok, exit answers onExit, and the host or
 * a test can fire a re-login.
 */
package com.quavizo.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.quavizo.sdk.callback.ExitCallBack;
import com.quavizo.sdk.callback.GameDataReFreshCallBack;
import com.quavizo.sdk.callback.GameRoleCallBack;
import com.quavizo.sdk.callback.InitCallBack;
import com.quavizo.sdk.callback.InstructionCallBack;
import com.quavizo.sdk.callback.LoginCallBack;
import com.quavizo.sdk.callback.PayCallBack;
import com.quavizo.sdk.callback.ReLoginCallBack;
import com.quavizo.sdk.model.GameDataParams;
import com.quavizo.sdk.model.PayParams;
import com.quavizo.sdk.model.SDKModel;
import com.quavizo.sdk.model.UserInfo;
import com.quavizo.sdk.ui.HeartBeatService;

public class TsGameSDKApi {
    private static final String TAG = "TsGameSDKApi";

    private static TsGameSDKApi instance;

    private ReLoginCallBack reLoginCallBack;
    private UserInfo account;

    public PayParams lastPay;
    public GameDataParams gameRole;
    public GameDataParams refreshedGameData;
    public int statResumes;
    public int statPauses;

    public static synchronized TsGameSDKApi getInstance() {
        if (instance == null) {
            instance = new TsGameSDKApi();
        }
        return instance;
    }

    public void showInstructionDialog(Activity activity, String appId, String appKey, InstructionCallBack callBack) {
        // The stand-in's dialog is accepted.
        callBack.onInstructionSuccess();
    }

    public void init(Activity activity, String appId, String appKey, InitCallBack callBack) {
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            callBack.onInitFailure(" missing app id or app key");
            return;
        }
        SDKModel.getInstance().setInit(true);
        callBack.onInitSuccess();
    }

    public void registerReLoginCallBack(ReLoginCallBack callBack) {
        reLoginCallBack = callBack;
    }

    /**
     * For the host or a test: the SDK side asks for a new sign-in.
     */
    public void fireReLogin() {
        if (reLoginCallBack != null) {
            reLoginCallBack.onReLogin();
        }
    }

    /**
     * For the host: the account the next login signs in.
     */
    public void setAccount(UserInfo account) {
        this.account = account;
    }

    public void login(Activity activity, LoginCallBack callBack) {
        if (account == null) {
            callBack.onLoginFailure("no account");
            return;
        }
        SDKModel.getInstance().setUserInfo(account);
        callBack.onLoginSuccess(account.getUserName(), account.getToken(),
                account.getLoginSession().getLoginType(), account.getLoginSession().getUid(), "");
        activity.startService(new Intent(activity, HeartBeatService.class));
    }

    public void pay(Activity activity, PayParams params, PayCallBack callBack) {
        lastPay = params;
        if (charge(params)) {
            callBack.onPaySuccess(params.out_trade_no);
        } else {
            callBack.onPayFailure(" unpaid");
        }
    }

    /**
     * The billing stand-in charges nothing, so every payment is unpaid.
     */
    protected boolean charge(PayParams p) {
        return false;
    }

    public void gameRole(Activity activity, GameDataParams params, GameRoleCallBack callBack) {
        gameRole = params;
        callBack.reFreshOk();
    }

    public void reFreshGameData(Activity activity, GameDataParams params, GameDataReFreshCallBack callBack) {
        refreshedGameData = params;
        callBack.reFreshOk();
    }

    public void exit(Activity activity, int orientation, ExitCallBack callBack, String extra) {
        callBack.onExit();
    }

    public void onStatResume(Activity activity) {
        statResumes++;
        Log.d(TAG, "onStatResume " + statResumes);
    }

    public void onStatPause(Activity activity) {
        statPauses++;
        Log.d(TAG, "onStatPause " + statPauses);
    }
}
