/*
 * Mutable role record the game fills in before reporting, with DetectionParam as its check. The
 * check tests for a null record first, then each of the six fields in a fixed order. It returns
 * the name of the first field that is null or empty, or success when all are set.
 */
package com.pelnoria.union.android.entity;

import android.text.TextUtils;

/**
 * 角色信息
 */
public class RoleInfo {
    private String clientId;
    private String clientName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * Every field, level included, is a string and is checked only for emptiness, never parsed.
     */
    private String sendtype;

    /**
     * 检查角色参数
     * @return "success"，或缺少的字段
     */
    public static String DetectionParam(RoleInfo roleInfo) {
        // A null record is reported as roleInfo instead of throwing. Example: clientId set but
        // clientName empty returns clientName even if later fields are empty too, so each call
        // reveals one missing field.
        if (roleInfo == null) {
            return "roleInfo";
        }
        // TextUtils.isEmpty treats null and empty text alike; text of only spaces passes.
        if (TextUtils.isEmpty(roleInfo.getClientId())) {
            return "clientId";
        }
        if (TextUtils.isEmpty(roleInfo.getClientName())) {
            return "clientName";
        }
        if (TextUtils.isEmpty(roleInfo.getRoleId())) {
            return "roleId";
        }
        if (TextUtils.isEmpty(roleInfo.getRoleName())) {
            return "roleName";
        }
        if (TextUtils.isEmpty(roleInfo.getRoleLevel())) {
            return "roleLevel";
        }
        if (TextUtils.isEmpty(roleInfo.getSendtype())) {
            return "sendtype";
        }
        return "success";
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    //上报类型：创建角色、进入游戏、角色升级等
    public String getSendtype() {
        return sendtype;
    }

    public void setSendtype(String sendtype) {
        this.sendtype = sendtype;
    }
}
