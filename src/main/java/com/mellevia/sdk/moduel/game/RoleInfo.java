/*
 * Plain holder; every field, the level included, is a string that is sent unchanged.
 */
package com.mellevia.sdk.moduel.game;

/**
 * The player's role, reported on enterGame and updateLevel.
 */
public class RoleInfo {
    public String serverID;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
}
