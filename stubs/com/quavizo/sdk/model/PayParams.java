/*
 * Stand-in for the sign-in and billing SDK's pay request, which can't be had here: the order
 * fields a channel fills before calling the SDK's pay.
 */
package com.quavizo.sdk.model;

public class PayParams {
    public String extendsinfo;
    public String username;
    public String token;
    public int serverid;
    public float amount;
    public String role_id;
    public String role_name;
    public String product_name;
    public String servername;
    public String out_trade_no;
    public String sign;
}
