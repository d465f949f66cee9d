/*
 * Pairs a holder, given by id and type, with a target, given by id and type, and a numeric
 * permission level, plus the row's own id. Types are free Strings, so nothing here limits them to
 * user, group or project.
 */
package com.cyrovik.dashboardhub.web.models;

/**
 * One permission row: a holder (user, group or project) given a permission level on a target.
 */
public class PermissionModel {

    /**
     * A primitive int, so an id that was never set reads as 0, not null.
     */
    private int id;
    private String holderId;
    private String holderType;
    /**
     * Integer, so a missing level stays null; unboxing it to an int without a check throws
     * NullPointerException.
     */
    private Integer permission;
    private String targetId;
    private String targetType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHolderId() {
        return holderId;
    }

    public void setHolderId(String holderId) {
        this.holderId = holderId;
    }

    public String getHolderType() {
        return holderType;
    }

    public void setHolderType(String holderType) {
        this.holderType = holderType;
    }

    public Integer getPermission() {
        return permission;
    }

    public void setPermission(Integer permission) {
        this.permission = permission;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
}
