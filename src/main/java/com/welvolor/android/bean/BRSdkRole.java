/*
 * Holds the role the game reports through BRSdkApi.setRole, which SdkConfig keeps as the current
 * role; all five values are fixed at construction.
 */
package com.welvolor.android.bean;

/**
 * The game's current role, as the game reports it.
 */
public class BRSdkRole {

    /**
     * Used as the type of BRSdkPay.roleEvent.
     */
    public enum Event { other }

    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String serverId;
    private final String serverName;

    public BRSdkRole(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
    }
}
