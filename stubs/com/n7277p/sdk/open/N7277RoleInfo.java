/*
 * Stand-in for the game-SDK aggregator host's role info, which can't be had here: the role fields
 * the game fills and the channel's submitExtraData reads, with dataType telling what kind of
 * report it is.
 */
package com.n7277p.sdk.open;

public class N7277RoleInfo {
    public String serverID;
    public String serverName;
    public String roleID;
    public String roleName;
    public String roleLevel;
    public String dataType;

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getDataType() {
        return dataType;
    }

    @Override
    public String toString() {
        return "N7277RoleInfo{serverID=" + serverID + ", serverName=" + serverName + ", roleID=" + roleID
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", dataType=" + dataType + "}";
    }
}
