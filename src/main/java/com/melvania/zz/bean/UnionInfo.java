/*
 * Groups a union's detail with two Integer flags, isAcceptMessage and isMember, all of them null
 * until set.
 */
package com.melvania.zz.bean;

import java.io.Serializable;

/**
 * Serializable with a computed version id, so adding or removing a field changes it; callers must
 * null-check the flags before unboxing.
 */
public class UnionInfo implements Serializable {

    private UnionDetail unionDetail;
    private Integer isAcceptMessage;
    private Integer isMember;

    public Integer getIsAcceptMessage() {
        return isAcceptMessage;
    }

    public void setIsAcceptMessage(Integer isAcceptMessage) {
        this.isAcceptMessage = isAcceptMessage;
    }

    public UnionDetail getUnionDetail() {
        return unionDetail;
    }

    public void setUnionDetail(UnionDetail unionDetail) {
        this.unionDetail = unionDetail;
    }

    public Integer getIsMember() {
        return isMember;
    }

    public void setIsMember(Integer isMember) {
        this.isMember = isMember;
    }

}
