/*
 * Stand-in for the sign-in and billing SDK's shared state, which can't be had here: whether init
 * is done, the float-button and heartbeat switches (both on by default) and the signed-in user.
 */
package com.quavizo.sdk.model;

public class SDKModel {
    private static SDKModel instance;

    private boolean init;
    private boolean isShowFloat = true;
    private boolean sendHeartBeat = true;
    private UserInfo userInfo;

    public static synchronized SDKModel getInstance() {
        if (instance == null) {
            instance = new SDKModel();
        }
        return instance;
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public boolean isIsShowFloat() {
        return isShowFloat;
    }

    public void setIsShowFloat(boolean isShowFloat) {
        this.isShowFloat = isShowFloat;
    }

    public boolean isSendHeartBeat() {
        return sendHeartBeat;
    }

    public void setSendHeartBeat(boolean sendHeartBeat) {
        this.sendHeartBeat = sendHeartBeat;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
