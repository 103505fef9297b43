/*
 * Connects the generic channel interface to TsGameSDKApi and reports each outcome to N7277SDK.
 * Init first shows an instruction dialog and only initializes TsGameSDKApi once that succeeds;
 * cancelling the dialog exits the app. A successful login stores the user name and token, which
 * pay and submitExtraData later copy into their requests. Results go to N7277SDK.onResult with a
 * numeric code next to a matching message, for example 3 for login success and 8 for pay failure.
 */
package com.n7277p.channel;

import android.app.Activity;
import android.content.res.Configuration;

import com.n7277p.sdk.open.BaseChannelSdk;
import com.n7277p.sdk.open.InitResult;
import com.n7277p.sdk.open.N7277Log;
import com.n7277p.sdk.open.N7277OrderInfo;
import com.n7277p.sdk.open.N7277Params;
import com.n7277p.sdk.open.N7277RoleInfo;
import com.n7277p.sdk.open.N7277SDK;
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
import com.quavizo.sdk.platform.TsGameSDKApi;

import java.util.HashMap;

public class BaTuSdk extends BaseChannelSdk {
    private static final String TAG = "BaTu Sdk";

    /**
     * Set only by a successful login and null before one; pay and submitExtraData send whatever
     * value is here.
     */
    private String mUserName;
    private String mToken;

    /**
     * The first call creates the shared instance and later calls return the same object.
     */
    public static BaseChannelSdk getInstance() {
        if (instance == null) {
            instance = new BaTuSdk();
        }
        return instance;
    }

    @Override
    public void initSDK(Activity activity, final N7277Params params) {
        N7277Log.dLog(TAG, "initSDK();");
        final String appId = params.getString("AppId");
        final String appKey = params.getString("AppKey");
        // Both the dialog and init use mActivity, not the activity argument, so mActivity must
        // already be set.
        TsGameSDKApi.getInstance().showInstructionDialog(mActivity, appId, appKey, new InstructionCallBack() {
            @Override
            public void onInstructionSuccess() {
                TsGameSDKApi.getInstance().init(mActivity, appId, appKey, new InitCallBack() {
                    @Override
                    public void onInitFailure(String message) {
                        N7277SDK.getInstance().onResult(2, "BaTu SDK init failure"+message);
                    }

                    @Override
                    public void onInitSuccess() {
                        N7277SDK.getInstance().onResult(1, "BaTu SDK init success");
                        InitResult result = new InitResult(false);
                        N7277SDK.getInstance().onInitResult(result);
                    }

                    @Override
                    public void onInitWarning(String s) {

                    }
                });
            }

            @Override
            public void onInstructionCancel() {
                // Cancelling the instruction dialog closes every activity in the task and then
                // ends the process.
                mActivity.finishAffinity();
                System.exit(0);
            }

            @Override
            public void onInstructionFailure(String s) {

            }
        });
    }

    @Override
    public void registerSDKListener() {
        // A re-login request from TsGameSDKApi is reported exactly like logout(): code 5, then
        // onLogout.
        TsGameSDKApi.getInstance().registerReLoginCallBack(new ReLoginCallBack() {
            @Override
            public void onReLogin() {
                N7277SDK.getInstance().onResult(5, "BaTu SDK logout success");
                N7277SDK.getInstance().onLogout();
            }
        });
    }

    @Override
    public void login() {
        N7277Log.dLog(TAG, "login start");
        TsGameSDKApi.getInstance().login(mActivity, new LoginCallBack() {
            @Override
            public void onLoginSuccess(final String pUname, final String pToken, int i, String s, String s1) {
                mUserName = pUname;
                mToken = pToken;
                N7277SDK.getInstance().onResult(3, "BaTu SDK login success");
                // An anonymous HashMap subclass filled in its initializer; uid and username both
                // get the same user name.
                HashMap<String, String> map = new HashMap<String, String>(){
                    {
                        put("uid", pUname);
                        put("username", pUname);
                        put("token", pToken);
                    }
                };
                N7277SDK.getInstance().onLoginResult(map);
            }

            @Override
            public void onLoginCancel() {

            }

            @Override
            public void onLoginFailure(String message) {
                N7277SDK.getInstance().onResult(4, "BaTu SDK login fail"+message);
            }
        });
    }

    @Override
    public void pay(N7277OrderInfo orderInfo) {
        N7277Log.dLog(TAG, "原始参数：" + orderInfo.toString());
        PayParams params = new PayParams();
        // The order id is sent twice, as extendsinfo and as out_trade_no.
        params.extendsinfo = orderInfo.getOrderID();
        params.username = mUserName;
        params.token = mToken;
        // Server id and price must be numeric strings, or parseInt and parseFloat throw
        // NumberFormatException before any payment starts. For example, "1001" becomes 1001 and
        // "6.00" becomes 6.0f.
        params.serverid = Integer.parseInt(orderInfo.getServerId());
        params.amount = Float.parseFloat(orderInfo.getPrice());
        params.role_id = orderInfo.getRoleId();
        params.role_name = orderInfo.getRoleName();
        params.product_name = orderInfo.getProductName();
        params.servername = orderInfo.getServerName();
        params.out_trade_no = orderInfo.getOrderID();
        // The sign is copied only when the extension map has it, and its value must be a String or
        // the cast throws.
        if (orderInfo.getExtensionMap().containsKey("sign")) {
            params.sign = (String) orderInfo.getExtensionMap().get("sign");
        }
        TsGameSDKApi.getInstance().pay(mActivity, params, new PayCallBack() {
            @Override
            public void onPaySuccess(String message) {
                N7277Log.dLog(TAG, "onPaySuccess() message=" + message);
                N7277SDK.getInstance().onResult(7, "BaTu SDK pay success");
            }

            @Override
            public void onPayCancel() {

            }

            @Override
            public void onPayFailure(String message) {
                N7277Log.dLog(TAG, "onPayFailure() message=" + message);
                N7277SDK.getInstance().onResult(8, "BaTu SDK pay fail"+message);
            }
        });
    }

    @Override
    public void logout() {
        N7277SDK.getInstance().onResult(5, "BaTu SDK logout success");
        N7277SDK.getInstance().onLogout();
    }

    @Override
    public boolean submitExtraData(N7277RoleInfo gameRoleInfo) {
        N7277Log.dLog("submitExtraData()", gameRoleInfo.toString());
        GameDataParams params = new GameDataParams();
        params.setUsername(mUserName);
        params.setToken(mToken);
        params.setServerid(Integer.parseInt(gameRoleInfo.getServerID()));
        params.setServername(gameRoleInfo.getServerName());
        params.setRole_id(gameRoleInfo.getRoleID());
        params.setRole_name(gameRoleInfo.getRoleName());
        // Server id and role level must also be numeric strings, or this method throws before
        // anything is sent.
        params.setGame_level(Integer.parseInt(gameRoleInfo.getRoleLevel()));

        String dataType = gameRoleInfo.getDataType();
        // Data type "1" sends the role through gameRole and "3" sends a refresh with op 2. Any
        // other type sends nothing, and a null type throws NullPointerException in the string
        // switch.
        switch (dataType) {
            case "1":
                TsGameSDKApi.getInstance().gameRole(mActivity, params, new GameRoleCallBack() {
                    @Override
                    public void reFreshOk() {
                    }

                    @Override
                    public void reFreshFailure(String msg) {
                    }
                });
                break;
            case "3":
                params.setOp(2);
                TsGameSDKApi.getInstance().reFreshGameData(mActivity, params, new GameDataReFreshCallBack() {
                    @Override
                    public void reFreshOk() {
                    }

                    @Override
                    public void reFreshFailure(String msg) {
                    }
                });
                break;
        }
        // Returns true whatever the data type was and before either callback has run.
        return true;
    }

    @Override
    public void exit() {
        // Landscape passes 0 and any other orientation passes 1.
        int orientation = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
        // Of the exit callbacks, only onExit does anything; continuing or cancelling leaves the
        // game running.
        TsGameSDKApi.getInstance().exit(mActivity, orientation, new ExitCallBack() {
            @Override
            public void onContinueGame() {

            }

            @Override
            public void onExit() {
                N7277SDK.getInstance().onResult(11, "BaTu SDK exit success");
                N7277SDK.getInstance().onExitResult();
                // After the exit result is reported, all activities in the task are finished and
                // the process kills itself.
                mActivity.finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onCancel() {

            }
        }, null);
    }
}
