/*
 * Holds one user account record as mutable fields: identity, role and type, credentials, lock
 * state, the verification state of the phone and email, and audit data. Callers fill it through
 * one of the constructors and then read or change fields through the accessors. Most setters
 * return the same instance so that updates can be chained, but setId and setIsZhuizhui return void
 * and end a chain. No method checks, converts or links values, so the field comments are the only
 * record of the allowed codes.
 */
package com.melvania.zz.bean;

public class User {

    private static final long serialVersionUID = -2916036244594990989L;

    /**
     * Neither argument-taking constructor assigns this field, so it stays null until setId is
     * called.
     */
    private Long id;  //用户表编号

    private Integer roleId; //用户所属角色: character_角色表

    private Integer userTypeId; //用户类型：systemDict_user_type

    /**
     * The 0/1 flags here and below are boxed Integers, so an object built with the no-arg or
     * two-arg constructor holds null rather than 0, and callers that compare against 0 or 1 must
     * allow for null.
     */
    private Integer isOwn; //是否主用户：0-不是主用户，1-主用户

    private String name; //用户名称
    
    private String zhuiname; // 别名

    private String nickname; //昵称

    private String showname; //显示名称

    private String head; //头像

    private String password; //密码

    private String payPass; //支付密码

    private Integer strength; //密码强度：1-低，2-中，3-高

    private Integer locked; //是否锁定：0-否，1-是

    private Long lockTime; //锁定时间

    private String lockRemark; //锁定原因

    private String mobile; //绑定手机

    private Integer mobileVerify; //是否验证手机：0-否，1-是

    private Long mobileVerifyTime; //手机验证时间

    private String email; //绑定邮箱

    private Long emailSendTime; //邮箱验证码发送时间

    private Integer emailVerify; //是否验证邮件：0-否，1-是

    private Long emailVerifyTime; //邮箱验证时间

    private Integer unionId; //工会编号

    private Integer managerId; //系统管理员：character_角色表、systemDict_user_type

    private String registerIp; //注册IP

    private Integer isReviewUser; //是否审核用户：0-否，1-是

    private Long created; //创建时间

    private Long modified; //修改时间

    private String remark; //备注
    
    /**
     * No constructor sets this field. It can only be set through setIsZhuizhui, and it is null
     * until then.
     */
    private Integer isZhuizhui;
    
    /**
     * Leaves every field null, so the object is normally filled in afterwards with the chained
     * setters.
     */
    public User() {
    }

    /**
     * Sets only name and email. Every other field, including all the flags and times, stays null.
     */
    public User(String name, String email) {
        this.name = name;
        this.email = email;
    }

    /**
     * The parameters follow the field declaration order but skip id and isZhuizhui. Many
     * neighbouring parameters share a type (Integer, Long or String), so passing two of them in
     * the wrong order still compiles and silently stores each value in the other's field.
     */
    public User(Integer roleId, Integer userTypeId, Integer isOwn, String name, String zhuiname, String nickname, String showname, String head, String password, String payPass, Integer strength, Integer locked, Long lockTime, String lockRemark, String mobile, Integer mobileVerify, Long mobileVerifyTime, String email, Long emailSendTime, Integer emailVerify, Long emailVerifyTime, Integer unionId, Integer managerId, String registerIp, Integer isReviewUser, Long created, Long modified, String remark) {
        this.roleId = roleId;
        this.userTypeId = userTypeId;
        this.isOwn = isOwn;
        this.name = name;
        this.zhuiname = zhuiname;
        this.nickname = nickname;
        this.showname = showname;
        this.head = head;
        this.password = password;
        this.payPass = payPass;
        this.strength = strength;
        this.locked = locked;
        this.lockTime = lockTime;
        this.lockRemark = lockRemark;
        this.mobile = mobile;
        this.mobileVerify = mobileVerify;
        this.mobileVerifyTime = mobileVerifyTime;
        this.email = email;
        this.emailSendTime = emailSendTime;
        this.emailVerify = emailVerify;
        this.emailVerifyTime = emailVerifyTime;
        this.unionId = unionId;
        this.managerId = managerId;
        this.registerIp = registerIp;
        this.isReviewUser = isReviewUser;
        this.created = created;
        this.modified = modified;
        this.remark = remark;
    }

    public Integer getRoleId() {
        return roleId;
    }

	public Long getId() {
		return id;
	}

	/**
	 * Returns void, unlike most setters here, so it cannot appear in the middle of a chain such as
	 * new User().setName(n).setEmail(e).
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Returns this, so calls chain: new User().setRoleId(2).setUserTypeId(1) assigns both fields
	 * on one instance.
	 */
	public User setRoleId(Integer roleId) {
        this.roleId = roleId;
        return this;
    }

    public Integer getUserTypeId() {
        return userTypeId;
    }

    public User setUserTypeId(Integer userTypeId) {
        this.userTypeId = userTypeId;
        return this;
    }

    public Integer getIsOwn() {
        return isOwn;
    }

    public User setIsOwn(Integer isOwn) {
        this.isOwn = isOwn;
        return this;
    }

    public String getName() {
        return name;
    }

    public User setName(String name) {
        this.name = name;
        return this;
    }

    public String getZhuiname() {
		return zhuiname;
	}

	public User setZhuiname(String zhuiname) {
		this.zhuiname = zhuiname;
		return this;
	}

	public String getNickname() {
        return nickname;
    }

    public User setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getShowname() {
        return showname;
    }

    public User setShowname(String showname) {
        this.showname = showname;
        return this;
    }

    public String getHead() {
        return head;
    }

    public User setHead(String head) {
        this.head = head;
        return this;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stores the value exactly as passed. This class does no hashing, comparison or strength
     * calculation, so strength must be kept in step by the caller.
     */
    public User setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getPayPass() {
        return payPass;
    }

    public User setPayPass(String payPass) {
        this.payPass = payPass;
        return this;
    }

    public Integer getStrength() {
        return strength;
    }

    /**
     * Accepts any Integer, including null or values outside 1 to 3. Nothing here limits it to the
     * documented range.
     */
    public User setStrength(Integer strength) {
        this.strength = strength;
        return this;
    }

    public Integer getLocked() {
        return locked;
    }

    /**
     * Changing the lock flag does not set lockTime or lockRemark. Locking with setLocked(1) leaves
     * the time null unless setLockTime is also called.
     */
    public User setLocked(Integer locked) {
        this.locked = locked;
        return this;
    }

    public Long getLockTime() {
        return lockTime;
    }

    public User setLockTime(Long lockTime) {
        this.lockTime = lockTime;
        return this;
    }

    public String getLockRemark() {
        return lockRemark;
    }

    public User setLockRemark(String lockRemark) {
        this.lockRemark = lockRemark;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public User setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public Integer getMobileVerify() {
        return mobileVerify;
    }

    public User setMobileVerify(Integer mobileVerify) {
        this.mobileVerify = mobileVerify;
        return this;
    }

    public Long getMobileVerifyTime() {
        return mobileVerifyTime;
    }

    public User setMobileVerifyTime(Long mobileVerifyTime) {
        this.mobileVerifyTime = mobileVerifyTime;
        return this;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Replacing the email does not reset emailVerify or emailVerifyTime, so a verified flag from
     * the old address stays in place unless the caller clears it.
     */
    public User setEmail(String email) {
        this.email = email;
        return this;
    }

    public Long getEmailSendTime() {
        return emailSendTime;
    }

    public User setEmailSendTime(Long emailSendTime) {
        this.emailSendTime = emailSendTime;
        return this;
    }

    public Integer getEmailVerify() {
        return emailVerify;
    }

    public User setEmailVerify(Integer emailVerify) {
        this.emailVerify = emailVerify;
        return this;
    }

    public Long getEmailVerifyTime() {
        return emailVerifyTime;
    }

    public User setEmailVerifyTime(Long emailVerifyTime) {
        this.emailVerifyTime = emailVerifyTime;
        return this;
    }

    public Integer getUnionId() {
        return unionId;
    }

    public User setUnionId(Integer unionId) {
        this.unionId = unionId;
        return this;
    }

    public Integer getManagerId() {
        return managerId;
    }

    public User setManagerId(Integer managerId) {
        this.managerId = managerId;
        return this;
    }

    public String getRegisterIp() {
        return registerIp;
    }

    public User setRegisterIp(String registerIp) {
        this.registerIp = registerIp;
        return this;
    }

    public Integer getIsReviewUser() {
        return isReviewUser;
    }

    public User setIsReviewUser(Integer isReviewUser) {
        this.isReviewUser = isReviewUser;
        return this;
    }

    public Long getCreated() {
        return created;
    }

    public User setCreated(Long created) {
        this.created = created;
        return this;
    }

    public Long getModified() {
        return modified;
    }

    /**
     * No other setter updates this timestamp. Callers that change fields must set it themselves if
     * they want it kept current.
     */
    public User setModified(Long modified) {
        this.modified = modified;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public User setRemark(String remark) {
        this.remark = remark;
        return this;
    }

	public Integer getIsZhuizhui() {
		return isZhuizhui;
	}

	/**
	 * Returns void, so this setter cannot be chained like the others.
	 */
	public void setIsZhuizhui(Integer isZhuizhui) {
		this.isZhuizhui = isZhuizhui;
	}
    
}
