/*
 * Stand-in for the game-SDK aggregator host's order info, which can't be had here: the order
 * fields the game fills and the channel's pay reads, plus an extension map for extras such as
 * "sign".
 */
package com.n7277p.sdk.open;

import java.util.HashMap;

public class N7277OrderInfo {
    public String orderID;
    public String serverId;
    public String price;
    public String roleId;
    public String roleName;
    public String productName;
    public String serverName;
    public HashMap<String, Object> extensionMap = new HashMap<>();

    public String getOrderID() {
        return orderID;
    }

    public String getServerId() {
        return serverId;
    }

    public String getPrice() {
        return price;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getProductName() {
        return productName;
    }

    public String getServerName() {
        return serverName;
    }

    public HashMap<String, Object> getExtensionMap() {
        return extensionMap;
    }

    @Override
    public String toString() {
        return "N7277OrderInfo{orderID=" + orderID + ", serverId=" + serverId + ", price=" + price
                + ", roleId=" + roleId + ", roleName=" + roleName + ", productName=" + productName
                + ", serverName=" + serverName + ", extensionMap=" + extensionMap + "}";
    }
}
