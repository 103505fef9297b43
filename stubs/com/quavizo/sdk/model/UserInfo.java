/*
 * Stand-in for the sign-in and billing SDK's signed-in user, which can't be had here: user name,
 * token and the login session of the account signed in.
 */
package com.quavizo.sdk.model;

public class UserInfo {
    private final String userName;
    private final String token;
    private final LoginSession loginSession;

    public UserInfo(String userName, String token, LoginSession session) {
        this.userName = userName;
        this.token = token;
        this.loginSession = session;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public LoginSession getLoginSession() {
        return loginSession;
    }
}
