/*
 * Carries a user's standing in a union: several Integer status flags plus the union's detail, with
 * no logic beyond getters, setters and toString. Every field is boxed, so unset values read as
 * null and unboxing them throws NullPointerException.
 */
package com.melvania.zz.bean;

import java.io.Serializable;

/**
 * Implements Serializable without a declared serialVersionUID, so the version id is computed from
 * the class and changes when its fields change.
 */
public class StationInfo implements Serializable {
    private Integer authType;
    private Integer userSettingStatus;
    private Integer unionMemberStauts;
    private Integer isJoined;
    private Integer isAcceptMessage;

    public Integer getIsAcceptMessage() {
        return isAcceptMessage;
    }

    public void setIsAcceptMessage(Integer isAcceptMessage) {
        this.isAcceptMessage = isAcceptMessage;
    }

    public Integer getIsJoined() {
        return isJoined;
    }

    public void setIsJoined(Integer isJoined) {
        this.isJoined = isJoined;
    }

    public Integer getUnionMemberStauts() {
        return unionMemberStauts;
    }

    public void setUnionMemberStauts(Integer unionMemberStauts) {
        this.unionMemberStauts = unionMemberStauts;
    }

    public Integer getAuthType() {
        return authType;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    public Integer getUserSettingStatus() {
        return userSettingStatus;
    }

    public void setUserSettingStatus(Integer userSettingStatus) {
        this.userSettingStatus = userSettingStatus;
    }

    private UnionDetail unionDetail;

    public UnionDetail getUnionDetail() {
        return unionDetail;
    }

    public void setUnionDetail(UnionDetail unionDetail) {
        this.unionDetail = unionDetail;
    }

    /**
     * Omits isAcceptMessage; the other four flags and unionDetail are printed.
     */
    @Override
    public String toString() {
        return "StationInfo [authType=" + authType + ", userSettingStatus="
                + userSettingStatus + ", unionMemberStauts="
                + unionMemberStauts + ", isJoined=" + isJoined
                + ", unionDetail=" + unionDetail + "]";
    }

}
