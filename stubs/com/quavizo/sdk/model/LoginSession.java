/*
 * Stand-in for the sign-in and billing SDK's login session, which can't be had here: what a
 * sign-in leaves for the heartbeat (uid, login type, heartbeat interval in seconds, and the path of
 * the page shown when the session ends).
 */
package com.quavizo.sdk.model;

public class LoginSession {
    private final String uid;
    private final int loginType;
    private final long heartBeatInterval;
    private final String exitPath;

    public LoginSession(String uid, int loginType, long heartBeatIntervalSeconds, String exitPath) {
        this.uid = uid;
        this.loginType = loginType;
        this.heartBeatInterval = heartBeatIntervalSeconds;
        this.exitPath = exitPath;
    }

    public String getUid() {
        return uid;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * In seconds.
     */
    public long getHeartBeatInterval() {
        return heartBeatInterval;
    }

    public String getExitPath() {
        return exitPath;
    }
}
