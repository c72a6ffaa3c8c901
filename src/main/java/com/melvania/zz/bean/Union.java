/*
 * Carries a union's profile data: identity, names and descriptions, member and content counts,
 * binding and management ids, and date values kept as strings. It only stores values through
 * getters and setters; nothing is computed, validated or parsed. Numeric fields are boxed
 * Integers, so a missing value reads as null. Unboxing such a value, or comparing two of them with
 * ==, needs care.
 */
package com.melvania.zz.bean;

import java.io.Serializable;

/**
 * Implements Serializable with no declared serialVersionUID, so the computed version id changes
 * whenever a field is added, removed or retyped.
 */
public class Union implements Serializable {
    /**
     * Counters such as follows, members and blogs are plain stored numbers; nothing here keeps
     * them consistent with each other, and todayMembers is not derived from members.
     */
    private Integer follows;
    private String remark;

    /**
     * Held as its own value; the class never builds it from name and keyword.
     */
    private String nameAndKeyWord;
    private Integer schoolId;
    private Integer todayMembers;
    private Integer yesterdayMembers;
    private Integer members;
    private Integer activities;
    private Integer blogs;
    private Integer id;
    private String title;
    /**
     * Dates here, like bindTime, openDate and modified, are stored as text exactly as received, so
     * comparing or sorting them needs parsing first.
     */
    private String created;// 创建时间
    private String description;// 简介
    private String name;// 名称
    /**
     * userId, binderUserId and managerId are three separate ids, and no link between them is
     * enforced here.
     */
    private Integer userId;
    private String code;
    private String binderName;// 绑定人名称
    private Integer shows;
    private Integer openKind;
    private Integer channelId;
    private Integer status;
    private String keyword;
    private Integer forums;
    private Integer binderUserId;// 绑定人id
    private String icon;
    private String bindTime;
    private Integer managerId;
    private String openDate;// 开通日期
    private String bindRemark;// 绑定留言

    private String homeTitle;// 动态title
    private String modified;// 修改时间
    /**
     * An Integer rather than a boolean, so callers must compare its value and handle null instead
     * of using it as a flag directly.
     */
    private Integer isAdmin;// 判断是否是管理员

    /**
     * The getter and setter sit above the field they use; Java allows a field to be declared
     * anywhere in the class body.
     */
    public Integer getIsServicer() {
        return isServicer;
    }

    public void setIsServicer(Integer isServicer) {
        this.isServicer = isServicer;
    }

    /**
     * Null until set, like isAdmin.
     */
    private Integer isServicer;

    public Integer getFollows() {
        return follows;
    }

    public void setFollows(Integer follows) {
        this.follows = follows;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getTodayMembers() {
        return todayMembers;
    }

    public void setTodayMembers(Integer todayMembers) {
        this.todayMembers = todayMembers;
    }

    public Integer getBlogs() {
        return blogs;
    }

    public void setBlogs(Integer blogs) {
        this.blogs = blogs;
    }

    /**
     * Compare ids with equals: == compares Integer references, which only matches reliably for
     * small cached values such as 5, not for 1000.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getBinderUserId() {
        return binderUserId;
    }

    public void setBinderUserId(Integer binderUserId) {
        this.binderUserId = binderUserId;
    }

    public Integer getActivities() {
        return activities;
    }

    public void setActivities(Integer activities) {
        this.activities = activities;
    }

    public Integer getMembers() {
        return members;
    }

    public void setMembers(Integer members) {
        this.members = members;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public Integer getForums() {
        return forums;
    }

    public void setForums(Integer forums) {
        this.forums = forums;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    /**
     * status and openKind are stored codes; their values are not checked here.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBinderName() {
        return binderName;
    }

    public void setBinderName(String binderName) {
        this.binderName = binderName;
    }

    public Integer getShows() {
        return shows;
    }

    public void setShows(Integer shows) {
        this.shows = shows;
    }

    public Integer getOpenKind() {
        return openKind;
    }

    public void setOpenKind(Integer openKind) {
        this.openKind = openKind;
    }

    public Integer getYesterdayMembers() {
        return yesterdayMembers;
    }

    public void setYesterdayMembers(Integer yesterdayMembers) {
        this.yesterdayMembers = yesterdayMembers;
    }

    public String getOpenDate() {
        return openDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getBindRemark() {
        return bindRemark;
    }

    public void setBindRemark(String bindRemark) {
        this.bindRemark = bindRemark;
    }

    public String getNameAndKeyWord() {
        return nameAndKeyWord;
    }

    public void setNameAndKeyWord(String nameAndKeyWord) {
        this.nameAndKeyWord = nameAndKeyWord;
    }

    public Integer getManagerId() {
        return managerId;
    }

    public void setManagerId(Integer managerId) {
        this.managerId = managerId;
    }

    public String getHomeTitle() {
        return homeTitle;
    }

    public void setHomeTitle(String homeTitle) {
        this.homeTitle = homeTitle;
    }

    public Integer getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(Integer isAdmin) {
        this.isAdmin = isAdmin;
    }

    public Integer getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(Integer schoolId) {
        this.schoolId = schoolId;
    }
}
